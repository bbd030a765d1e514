package prinolix.app.locker.themestyles;

/**
 * Events raised by the application lock module; only a successful authentication is defined.
 */
public enum AppLockModuleEvent {
  /**
   * authentication success in Application Lock
   */
  AUTHENTICATE_SUCCESS;
}

package prinolix.security.ads

/**
 * Trạng thái của quá trình thu thập consent
 */
enum class ConsentStatus {
    /**
     * Stages of consent gathering, starting at NONE.
     */
    NONE, REQUESTING, TIMEOUT, UPDATED, SHOWING, GATHERED
}

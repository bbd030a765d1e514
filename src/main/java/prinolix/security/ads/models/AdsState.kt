package prinolix.security.ads.models

/**
 * Load state of one ad slot.
 */
enum class AdsState {
    /**
     * Order runs from no ad, through a pending request, to a loaded ad.
     */
    NONE, LOADING, LOADED
}

package prinolix.security.ads.models

/**
 * What a banner does when its first id is slow to load: A keeps waiting, B loads the second id in
 * parallel, C cancels and switches to the other id.
 */
enum class AdLoadingOption {
    /**
     * AdsModule sets a banner's adId2 only when its place lists two ids.
     */
    A, B, C
}

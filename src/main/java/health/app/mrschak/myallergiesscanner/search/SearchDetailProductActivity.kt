package health.app.mrschak.myallergiesscanner.search

import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass

/**
 * Details of a product tapped in the search results or in the alternatives, shown the same way
 * as a scanned one.
 */
class SearchDetailProductActivity : TransitionClass()

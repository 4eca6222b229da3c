package app.core.main.ui.widget;

/**
 * Type of SearchResultsFragment.recommendAdapter. Nothing reads or writes that field: the search
 * results' recommend rows are bound by the fragment's own list adapter, so this type has no members.
 */
public class RecommendAdapter {
}

package app.widget;

/**
 * A pager adapter that gives a drawable for each page, for a page indicator.
 */
public interface SpanSizeProvider {
    int getSpanSize(int position);
}

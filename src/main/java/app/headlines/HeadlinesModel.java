/*
 * Contract for asking for one page of headlines by offset and page size.
 */
package app.headlines;

public interface HeadlinesModel {
    void loadPage(int offset, int pagesize);
}

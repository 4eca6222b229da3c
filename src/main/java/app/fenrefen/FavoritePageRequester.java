/*
 * Asks for one page of favorites, given by page number and page size.
 */
package app.fenrefen;

public interface FavoritePageRequester {
	
	public void requestPage(int page, int count);
}

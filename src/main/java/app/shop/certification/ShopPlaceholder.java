/*
 * Empty class with no fields or methods.
 */
package app.shop.certification;

public class ShopPlaceholder {
}

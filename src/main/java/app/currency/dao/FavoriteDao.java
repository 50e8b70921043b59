/*
 * Interface with no members; FavoriteDaoImpl supplies every favorite operation.
 */
package app.currency.dao;

public interface FavoriteDao {
}

/*
 * Declares the shop requests: loading a shop's menu, photos, comments, tags, products and details,
 * searching and listing shops, registering and editing shops and products, shop state, week items,
 * genres and certification. Most methods return an UpdateCheckTask; loadShopCertification,
 * loadGenres and submitCertification return a RequestTask instead. Results come either raw through
 * a ResponseHandler or parsed through a callback.
 */
package app.order.api;

import android.content.Context;

import com.norbeza.zhoumo.data.CertificationData;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.ShopCertification;
import com.norbeza.zhoumo.data.WeekItem;

import java.util.List;

import app.net.RequestTask;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;

public interface ShopRepository {

	/**
	 * Parameters here named callback are of type ResponseHandler and receive the raw reply; the
	 * parsed results use the nested callback interfaces.
	 */
	UpdateCheckTask loadShopMenu(long shopId, ResponseHandler callback);

	UpdateCheckTask loadShopPhotos(long shopId, ResponseHandler callback);

	UpdateCheckTask loadShopComments(long shopId, ResponseHandler callback);

	UpdateCheckTask loadShopTags(String channelId, ResponseHandler callback);

	UpdateCheckTask loadProducts(long shopId, ResponseHandler callback);

	UpdateCheckTask loadMyShops(ResponseHandler callback);
	UpdateCheckTask loadShopByName(String name, ResponseHandler callback);
	UpdateCheckTask loadShopList(ResponseHandler callback);
	UpdateCheckTask searchShops(String messageId, int pageSize, int flag, ResponseHandler responseHandler);
	UpdateCheckTask searchShopsWithFilter(String messageId, int pageSize, int flag, MessageListCallback callback);

	UpdateCheckTask loadShopByKey(String shopId, ResponseHandler callback);
	/**
	 * registerShop takes pageSize between lat and lon, so the coordinates are not adjacent
	 * arguments; registerShopDetails drops pageSize and adds product.
	 */
	UpdateCheckTask registerShop(String tags, String shopId, String messageId, String lat, int pageSize, String lon, String location, String extras, ResponseHandler callback);
	UpdateCheckTask registerShopDetails(String tags, String shopId, String messageId, String lat, String lon, String location, String product, String extras, ResponseHandler callback);
	/**
	 * tagId is a boxed Long, so a null can be passed where the other ids are primitives.
	 */
	UpdateCheckTask deleteShopTag(Long tagId, String productId, ResponseHandler callback);
	/**
	 * saveProducts, loadGenres and submitCertification take the shop id as an int, while most
	 * other calls use a long.
	 */
	UpdateCheckTask saveProducts(List<Product> products, int shopId, ResponseHandler callback);
	UpdateCheckTask saveShopEdit(EditAct editAct, ResponseHandler callback);

	UpdateCheckTask loadNearbyShops(Context context, ResponseHandler callback);

	UpdateCheckTask updateShopImages(long shopId, String tag, List<String> mediaList, ResponseHandler callback);
	UpdateCheckTask updateShopName(long shopId, String messageId, ResponseHandler callback);
	UpdateCheckTask loadShop(long shopId, ResponseHandler callback);

	UpdateCheckTask loadShopDetail(long shopId, ShopCallback callback);


	UpdateCheckTask loadShopPage(long shopId, int pageSize, int flag, UserListCallback callback);
	UpdateCheckTask updateShopState(long shopId, int flag, ShopDoneCallback callback);
	UpdateCheckTask loadWeekItems(long budget, int selectPeopleNum, int pageSize, int flag, WeekItemCallback callback);

	RequestTask loadShopCertification(long shopId, CertificationCallback callback);
	RequestTask loadGenres(int shopId, GenreCallback callback);
	/**
	 * needCertify has the same type as the needCertify list that CertificationCallback delivers.
	 * The new shop id comes back as a String through ShopIdCallback.
	 */
	RequestTask submitCertification(int shopId, int pageSize, int isEdit, List<CertificationData> needCertify, ShopIdCallback callback);



	public static interface ShopIdCallback extends ErrorCallback {
		void onSuccess(String unique);
	}

	public static interface ShopCallback extends ErrorCallback {
		void onSuccess(Shop shop);
	}

	public static interface WeekItemCallback extends ErrorCallback {
		/**
		 * firstRecord is passed separately from the list and is not derived from weekItemList.
		 */
		void onSuccess(List<WeekItem> weekItemList, int firstRecord);
	}

	public static interface ShopDoneCallback extends ErrorCallback {
		void onSuccess();
	}

	public static interface GenreCallback extends ErrorCallback {
		/**
		 * hasNext is an int flag, not a boolean.
		 */
		void onSuccess(List<Genre> genreList, int hasNext);
	}

	public static interface CertificationCallback extends ErrorCallback {
		void onCertificationLoaded(ShopCertification shopCertification, List<CertificationData> haveCertify, List<CertificationData> needCertify);
	}
}

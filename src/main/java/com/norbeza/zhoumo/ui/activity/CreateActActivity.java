/*
 * Runs the screen that creates or edits an activity listing. It gets an EditAct from an intent
 * extra, by fetching it by id, or as a new empty one, then loads its child category's templates
 * and renders them as tappable rows. Each row is tagged with its template item id, and that id
 * doubles as the request code of the editor activity the row launches. onActivityResult writes
 * each returned value into the shared editAct, and the matching update method rewrites that row's
 * text through templateValueViews. Saving or committing first uploads a local cover, then sends
 * the act and finishes on success.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.Analytics;
import app.util.ViewHelper;
import app.common.util.PhotoPicker;
import app.util.ToastUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.client.UploadClient;
import app.local.FilterHelper;
import com.norbeza.zhoumo.data.Consume;
import com.norbeza.zhoumo.data.EditAct;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.data.Stock;
import com.norbeza.zhoumo.data.Template;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.lib.ui.CustomDialog;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建活动页面
 */
public class CreateActActivity extends BaseActionBarActivity
        implements View.OnClickListener, EventListener {

    /**
     * Intent extra that carries a whole serialized EditAct. onCreate checks it before
     * EXTRA_ACT_ID, so it wins when both are present.
     */
    public static final String EXTRA_ACT = "act";

    /**
     * Intent extra that holds the id of an act to fetch through ShopClient.getEditAct.
     */
    public static final String EXTRA_ACT_ID = "act_id";

    /**
     * Intent extra that selects one of the EDIT_TYPE_* values; several editor activities also
     * receive it.
     */
    public static final String EXTRA_EDIT_TYPE = "edit_type";

    /**
     * Default edit type when an EditAct extra arrives without EXTRA_EDIT_TYPE.
     */
    public static final int EDIT_TYPE_EDIT = 0x11;

    public static final int EDIT_TYPE_DRAFT = 0x21;

    /**
     * In this mode loadCover hides the save-draft button.
     */
    public static final int EDIT_TYPE_RERELEASE = 0x31;

    /**
     * Default when only an act id is passed, and always used when neither extra is present. After
     * templates load, this is the one type that skips refreshSummaries.
     */
    public static final int EDIT_TYPE_NEW = 0x41;

    @Bind(R.id.cover)
    ImageView mCover;

    @Bind(R.id.btn_save_draft)
    Button mBtnSaveDraft;

    @Bind(R.id.category_value)
    TextView mTvCategory;

    @Bind(R.id.layout_create_act_Properties)
    LinearLayout mPropertiesContainer;

    /**
     * Maps each template item id, which is also its request code, to the TextView that shows that
     * row's current value. renderTemplates fills it and setItemValue reads it.
     */
    SparseArray<TextView> templateValueViews = new SparseArray<>();

    /**
     * One shared template callback. It keeps the last child category id so its retry button
     * re-requests the same templates.
     */
    CategoryLoadCallback categoryCallback = new CategoryLoadCallback();

    /**
     * Set only when the act is opened by id; otherwise it stays 0.
     */
    long actId;

    /**
     * The act being edited: every editor result is written into it and submitAct sends it. It
     * stays null until a fetch by id returns, and onClick ignores taps while it is null.
     */
    EditAct editAct;

    /**
     * These label arrays are loaded in onCreate, and the update methods index them with values
     * stored in editAct.
     */
    String[] productTypeEntries;

    String[] priceTypeEntries;

    String[] stockTypeEntries;

    String[] consumeTypeEntries;

    String[] ageLimitEntries;

    String[] insuranceTypeEntries;

    String[] groupNeedEntries;

    String[] ownedItemsEntries;

    /**
     * Target file for camera output and for the gallery fallback. Its path survives recreation
     * under the photo_file key of the saved state.
     */
    File photoFile;

    /**
     * Confirmation dialog for a category change, built on first use and reused after that.
     */
    CustomDialog confirmDialog;

    /**
     * Created only when refreshSummaries finds no sort filters yet, so the rows can be redrawn
     * once they arrive. onDestroy unsubscribes it when set.
     */
    EventListener genreChangedListener;

    /**
     * The latest upload or save request; cancelling the progress dialog cancels whichever one it
     * holds.
     */
    ApiRequest pendingRequest;

    int editType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores photoFile first, so a camera result delivered after the activity is recreated
        // still finds the file it wrote to.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        setContentView(R.layout.activity_create_act);
        ButterKnife.bind(this);
        // Subscribes to new_activity_release; onEvent finishes this screen when that event
        // arrives.
        registerEventListener();
        initActionBar();

        //init toolbar
        final View toolbarCustomView = getTitleBar().getCustomView();
        final TextView tvTitle = ButterKnife.findById(toolbarCustomView, R.id.bar_title);
        tvTitle.setText(R.string.create_act);
        final View right = toolbarCustomView.findViewById(R.id.bar_right);
        // This screen hides the toolbar's right-hand action.
        right.setVisibility(View.GONE);

        productTypeEntries = getResources().getStringArray(R.array.product_type_entries);
        priceTypeEntries = getResources().getStringArray(R.array.price_type_entries);
        stockTypeEntries = getResources().getStringArray(R.array.stock_type_entries);
        consumeTypeEntries = getResources().getStringArray(R.array.consume_type_entries);
        ageLimitEntries = getResources().getStringArray(R.array.age_limit_entries);
        insuranceTypeEntries = getResources().getStringArray(R.array.insurance_type_entries);
        groupNeedEntries = getResources().getStringArray(R.array.group_need_entries);
        ownedItemsEntries = getResources().getStringArray(R.array.owned_items_need_entries);

        final Intent intent = getIntent();

        // There are three entry paths: a full EditAct extra, an act id to fetch, or neither for a
        // brand-new act.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_ACT)) {
                editAct = (EditAct) intent.getSerializableExtra(EXTRA_ACT);
                editType = intent.getIntExtra(EXTRA_EDIT_TYPE, EDIT_TYPE_EDIT);
                // A genreChildId of 0 or below means no child category is chosen yet, so the
                // picker opens first. Otherwise the stored child category's templates load
                // straight away.
                if (editAct.genreChildId <= 0) {
                    openCategoryPicker();
                } else {
                    categoryCallback.setCategoryChildId(editAct.genreChildId);
                    ShopClient.getTemplates(editAct.genreChildId, categoryCallback);
                }
                // Runs before templates arrive; it only needs editAct and the bound views.
                loadCover();
            } else if (intent.hasExtra(EXTRA_ACT_ID)) {
                actId = intent.getLongExtra(EXTRA_ACT_ID, -1);
                editType = intent.getIntExtra(EXTRA_EDIT_TYPE, EDIT_TYPE_NEW);
                // The act loads asynchronously, so editAct stays null and onClick ignores taps
                // until this listener runs.
                ShopClient.getEditAct(actId, new ApiListener() {
                    @Override
                    public void onResponse(ApiParams params, ApiResponse response) {
                        // Drops the response if the screen is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        // An error or an empty payload leaves nothing to edit, so the screen
                        // closes.
                        if (response.isError() || response.data == null) {
                            finish();
                            return;
                        }
                        editAct = new EditAct(response.data);
                        if (editAct.genreChildId <= 0) {
                            openCategoryPicker();
                        } else {
                            categoryCallback.setCategoryChildId(editAct.genreChildId);
                            ShopClient.getTemplates(editAct.genreChildId, categoryCallback);
                        }
                        loadCover();
                    }
                });
            } else {
                // A new act starts in the category picker. If the picker is cancelled while no
                // child category is set, the REQUEST_CODE_CATEGORY result branch finishes the
                // activity.
                editAct = new EditAct();
                editType = EDIT_TYPE_NEW;
                startActivityForResult(new Intent(this, SetCategoryActivity.class), REQUEST_CODE_CATEGORY);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both bus subscriptions this activity may have made, the release listener and the
        // lazily created genre listener.
        unregisterEventListener();
        if (genreChangedListener != null) {
            EventBus.getInstance().unsubscribe(genreChangedListener, "all_genre_changed");
        }
        // Nulls the four bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            // Saves only the photo file path, under the key that onCreate reads back.
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes through a confirmation dialog. Only that dialog's positive button
        // performs the real back navigation.
        confirmExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home button gets the same exit confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The category and photo codes below are fixed. The remaining codes must equal the item ids
     * the templates carry, because a row's item id is both its tag and the request code its editor
     * is started with.
     */
    public static final int REQUEST_CODE_CATEGORY = 0x11;

    static final int REQUEST_CODE_TITLE = 0x65;

    static final int REQUEST_CODE_POI = 0x66;

    static final int REQUEST_CODE_INTRO = 0x67;

    static final int REQUEST_CODE_PROCESS = 0x68;

    static final int REQUEST_CODE_TIPS = 0x69;

    static final int REQUEST_CODE_TIME_AND_PRICE = 0xc9;

    static final int REQUEST_CODE_STOCK = 0xca;

    static final int REQUEST_CODE_DEADLINE = 0xcb;

    static final int REQUEST_CODE_CONSUME = 0x12d;

    static final int REQUEST_CODE_INFO_KEYS = 0x12e;

    static final int REQUEST_CODE_CONTACT = 0x12f;

    static final int REQUEST_CODE_AGE_LIMIT = 0x130;

    static final int REQUEST_CODE_INSURE = 0x131;

    static final int REQUEST_CODE_TEAM_LIMIT = 0x132;

    static final int REQUEST_CODE_OWNED_ITEMS = 0x133;

    static final int REQUEST_CODE_FEE_INCLUDE = 0x134;

    static final int REQUEST_CODE_SITE_SERVICE = 0x135;

    static final int REQUEST_CODE_RESERVATION = 0x136;

    public static final int REQUEST_CODE_PICK_PHOTOS = 0xfd;

    /**
     * The camera capture and the gallery pick both use this code, so one result branch handles
     * both.
     */
    public static final int REQUEST_CODE_CAPTURE_PHOTO = 0xff;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // On success the picked parent and child categories replace the act's genre fields,
            // the category text is updated, and the new child category's templates load, which
            // rebuilds every row.
            case REQUEST_CODE_CATEGORY:
                if (resultCode == RESULT_OK) {
                    long categoryId = data.getLongExtra("genre_id", -1);
                    final long childCategoryId = data.getLongExtra("child_category_id", -1);
                    final String categoryName = data.getStringExtra("genre_name");
                    final String childCategoryName = data.getStringExtra("child_category_name");
                    editAct.genreId = categoryId;
                    editAct.genreName = categoryName;
                    editAct.genreChildId = childCategoryId;
                    editAct.genreChildName = childCategoryName;
                    mTvCategory.setText(categoryName + " - " + childCategoryName);
                    categoryCallback.setCategoryChildId(childCategoryId);
                    ShopClient.getTemplates(childCategoryId, categoryCallback);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancel closes the screen only if the act still has no child category, as
                    // with a new act whose first pick was dismissed.
                    if (editAct.genreChildId <= 0) {
                        finish();
                    }
                }
                break;
            // Each editor case below writes into editAct only on RESULT_OK but refreshes its row
            // either way, so a cancelled editor just redraws the previous value.
            case REQUEST_CODE_TITLE:
                if (resultCode == RESULT_OK) {
                    editAct.title = data.getStringExtra("title");
                }
                updateTitle();
                break;
            case REQUEST_CODE_POI:
                if (resultCode == RESULT_OK) {
                    final POI poi = (POI) data.getSerializableExtra("poi");
                    editAct.setPoi(poi);
                }
                updatePoi();
                break;
            case REQUEST_CODE_INTRO:
                if (resultCode == RESULT_OK) {
                    editAct.actIntroItems = (ArrayList) data.getSerializableExtra("intro_list");
                }
                updateIntro();
                break;
            case REQUEST_CODE_PROCESS:
                if (resultCode == RESULT_OK) {
                    editAct.process = data.getStringArrayListExtra("process_list");
                }
                updateProcess();
                break;
            case REQUEST_CODE_TIPS:
                if (resultCode == RESULT_OK) {
                    editAct.tips = data.getStringExtra("tips");
                }
                updateTips();
                break;
            case REQUEST_CODE_TIME_AND_PRICE:
                if (resultCode == RESULT_OK) {
                    // Falls back to the current product type when the extra is missing, so no type
                    // change is detected.
                    int productType = data.getIntExtra("product_type", editAct.productType);
                    final boolean isFree = data.getBooleanExtra("free", false);
                    final boolean anytime = data.getBooleanExtra("anytime", false);
                    final int unsubscribe = data.getIntExtra("unsubscribe", 0);
                    // When the product type changes on an act that has stock, the stock's deadline
                    // is replaced with a fresh Uptime and the deadline row is redrawn.
                    if (productType != editAct.productType && editAct.stock != null) {
                        editAct.stock.uptime = editAct.stock.new Uptime();
                        updateDeadline();
                    }
                    editAct.productType = productType;
                    editAct.products = (ArrayList) data.getSerializableExtra("product_list");
                    // free is stored as 1 when the editor reports free and as 2 otherwise.
                    // updateTimeAndPrice subtracts 1 to index priceTypeEntries, so free = 2 reads
                    // entry 1.
                    editAct.free = isFree ? 1 : 2;
                    editAct.anytime = anytime ? 1 : 0;
                    editAct.unsubscribe = unsubscribe;
                    // The cutoff is read only for unsubscribe mode 2; other modes keep the
                    // previous cutoff value.
                    if (unsubscribe == 2) {
                        editAct.unsubscribeCutoff = data.getIntExtra("unsubscribe_cutoff", 0);
                    }
                    // With anytime on, a stock of type 2 is reset to type 0.
                    if (anytime && editAct.stock != null && editAct.stock.type == 2) {
                        editAct.stock.type = 0;
                    }
                    // Finds the consume row by the tag that holds its item id. The row is hidden
                    // only for a free act whose stock type is 0, which is the same rule
                    // updateConsume applies.
                    View consumeItem = mPropertiesContainer.findViewWithTag(REQUEST_CODE_CONSUME);
                    if (consumeItem != null) {
                        if (isFree && editAct.stock != null && editAct.stock.type == 0) {
                            consumeItem.setVisibility(View.GONE);
                        } else {
                            consumeItem.setVisibility(View.VISIBLE);
                        }

                    }
                }
                updateTimeAndPrice();
                break;
            case REQUEST_CODE_STOCK:
                if (resultCode == RESULT_OK) {
                    // The stock editor returns stock and products together, so both are replaced.
                    editAct.stock = (Stock) data.getSerializableExtra("stock");
                    editAct.products = (ArrayList) data.getSerializableExtra("product_list");
                    View consumeItem = mPropertiesContainer.findViewWithTag(REQUEST_CODE_CONSUME);
                    if (consumeItem != null) {
                        if (editAct.free == 1 && editAct.stock != null && editAct.stock.type == 0) {
                            consumeItem.setVisibility(View.GONE);
                        } else {
                            consumeItem.setVisibility(View.VISIBLE);
                        }
                    }
                }
                updateStock();
                break;
            case REQUEST_CODE_DEADLINE:
                if (resultCode == RESULT_OK) {
                    editAct.stock = (Stock) data.getSerializableExtra("stock");
                }
                updateDeadline();
                break;
            case REQUEST_CODE_CONSUME:
                if (resultCode == RESULT_OK) {
                    editAct.consume = (Consume) data.getSerializableExtra("consume");
                    // Null when the current templates have no reservation row.
                    TextView tvReservation = templateValueViews.get(REQUEST_CODE_RESERVATION);
                    // Consume type 3 adds info keys 2 and 4 (the name and address labels in
                    // updateInfoKeys) without duplicating them. It also zeroes the reservation and
                    // hides its row. Any other type shows the reservation row again.
                    if (editAct.consume != null && editAct.consume.type == 3) {
                        if (editAct.infoKeys == null) {
                            editAct.infoKeys = new ArrayList<Integer>();
                        }
                        if (!editAct.infoKeys.contains(2)) {
                            editAct.infoKeys.add(2);
                        }
                        if (!editAct.infoKeys.contains(4)) {
                            editAct.infoKeys.add(4);
                        }
                        updateInfoKeys();
                        if (tvReservation != null) {
                            editAct.reservation = 0;
                            tvReservation.setText(R.string.non_reservation);
                            ViewGroup layout = (ViewGroup) tvReservation.getParent();
                            layout.setVisibility(View.GONE);
                        }
                    } else {
                        if (tvReservation != null) {
                            ViewGroup layout = (ViewGroup) tvReservation.getParent();
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                updateConsume();
                break;
            case REQUEST_CODE_INFO_KEYS:
                if (resultCode == RESULT_OK) {
                    editAct.infoKeys = data.getIntegerArrayListExtra("info_array");
                }
                updateInfoKeys();
                break;
            case REQUEST_CODE_CONTACT:
                if (resultCode == RESULT_OK) {
                    editAct.contactNumber = data.getStringExtra("contact");
                }
                updateContact();
                break;
            case REQUEST_CODE_AGE_LIMIT:
                if (resultCode == RESULT_OK) {
                    editAct.ageLimit = (EditAct.AgeLimit) data.getSerializableExtra("age_limit");
                }
                updateAgeLimit();
                break;
            case REQUEST_CODE_INSURE:
                if (resultCode == RESULT_OK) {
                    // insureType becomes 1 or 0, and updateInsure uses it as an index into
                    // insuranceTypeEntries.
                    boolean insure = data.getBooleanExtra("insure", false);
                    editAct.insureType = insure ? 1 : 0;
                }
                updateInsure();
                break;
            case REQUEST_CODE_TEAM_LIMIT:
                if (resultCode == RESULT_OK) {
                    editAct.teamLimit = (EditAct.TeamLimit) data.getSerializableExtra("team_limit");
                }
                updateTeamLimit();
                break;
            case REQUEST_CODE_OWNED_ITEMS:
                if (resultCode == RESULT_OK) {
                    editAct.ownedItems = (EditAct.OwnedItems) data.getSerializableExtra("owned_items");
                }
                updateOwnedItems();
                break;
            case REQUEST_CODE_FEE_INCLUDE:
                if (resultCode == RESULT_OK) {
                    editAct.costItem = data.getStringExtra("fee_include");
                }
                updateCostItem();
                break;
            case REQUEST_CODE_SITE_SERVICE:
                if (resultCode == RESULT_OK) {
                    boolean wifiSupport = data.getBooleanExtra("wifi_support", false);
                    // Both flags are stored as 1 or 0; updateSiteService treats -1 in both as not
                    // yet set.
                    editAct.wifiSupport = wifiSupport ? 1 : 0;
                    boolean parkSupport = data.getBooleanExtra("park_support", false);
                    editAct.parkSupport = parkSupport ? 1 : 0;
                }
                updateSiteService();
                break;
            case REQUEST_CODE_RESERVATION:
                if (resultCode == RESULT_OK) {
                    editAct.reservation = data.getIntExtra(SetReservationActivity.KEY_RESERVATION_OFFSET, 0);
                }
                updateReservation();
                break;
            case REQUEST_CODE_PICK_PHOTOS:
                // Needs a result with extras. An empty or missing selection shows a toast instead
                // of changing the cover.
                if (RESULT_OK == resultCode && null != data && null != data.getExtras()) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("selected_photos");
                    if (null != photos && !photos.isEmpty()) {
                        uploadPhotos(photos);
                    } else {
                        Toast.makeText(this, R.string.no_photo_selected, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CODE_CAPTURE_PHOTO:
                if (RESULT_OK == resultCode) {
                    // photoFile is created by createPhotoUri before either picker is launched and
                    // restored after recreation, so it is set here.
                    if (photoFile.exists() && photoFile.length() > 0) {
                        uploadPhotoFile(photoFile.getAbsolutePath());
                        return;
                    }
                    // When the photo file is still empty, as after a gallery pick, the image path
                    // is taken from the returned intent data instead.
                    String photoPath = null == data ? null : new PhotoPicker(this).getPathFromIntent(data);
                    if (photoPath != null) {
                        uploadPhotoFile(photoPath);
                        return;
                    }
                    // Last resort: the bitmap in the data extra is written into photoFile as a
                    // JPEG.
                    Bundle extras = null == data ? null : data.getExtras();
                    if (extras != null) {
                        saveBitmap((Bitmap) extras.get("data"));
                    }
                }
                break;
        }
        // super runs for every request code, including codes this switch does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateReservation() {
        // For consume type 3 the reservation row is hidden and its text is left alone. Otherwise a
        // positive offset fills format_reservation, 0 shows non_reservation, and a negative value
        // leaves the row untouched.
        if (editAct.consume != null && editAct.consume.type == 3) {
            TextView tvValue = templateValueViews.get(REQUEST_CODE_RESERVATION);
            if (tvValue != null) {
                ViewGroup layout = (ViewGroup) tvValue.getParent();
                layout.setVisibility(View.GONE);
            }
        } else {
            int reservation = editAct.reservation;
            if (reservation >= 0) {
                String reservationStr;
                if (reservation > 0) {
                    reservationStr = String.format(getString(R.string.format_reservation), reservation);
                } else {
                    reservationStr = getString(R.string.non_reservation);
                }
                setItemValue(REQUEST_CODE_RESERVATION, reservationStr);
            }
        }
    }

    private void updateContact() {
        String contact = editAct.contactNumber;
        // An empty contact number leaves the row's previous text in place.
        if (!TextUtils.isEmpty(contact)) {
            setItemValue(REQUEST_CODE_CONTACT, contact);
        }
    }

    private void updateSiteService() {
        // Shows setup_complete once either flag has moved off -1.
        if (editAct.wifiSupport != -1 || editAct.parkSupport != -1) {
            setItemValue(REQUEST_CODE_SITE_SERVICE, getString(R.string.setup_complete));
        }
    }

    private void updateCostItem() {
        // Shows only the filled marker, not the text itself.
        if (!TextUtils.isEmpty(editAct.costItem)) {
            setItemValue(REQUEST_CODE_FEE_INCLUDE, getString(R.string.filled));
        }
    }

    private void updateOwnedItems() {
        EditAct.OwnedItems ownedItems = editAct.ownedItems;
        if (ownedItems != null) {
            int type = ownedItems.type;
            // A type outside the entries array leaves the row unchanged; the same range check
            // guards the team limit and insurance rows.
            if (type >= 0 && type < ownedItemsEntries.length) {
                setItemValue(REQUEST_CODE_OWNED_ITEMS, ownedItemsEntries[type]);
            }

        }
    }

    private void updateTeamLimit() {
        EditAct.TeamLimit teamLimit = editAct.teamLimit;
        if (teamLimit != null) {
            int type = teamLimit.type;
            if (type >= 0 && type < groupNeedEntries.length) {
                setItemValue(REQUEST_CODE_TEAM_LIMIT, groupNeedEntries[type]);
            }

        }
    }

    private void updateInsure() {
        int insureType = editAct.insureType;
        if (insureType >= 0 && insureType < insuranceTypeEntries.length) {
            setItemValue(REQUEST_CODE_INSURE, insuranceTypeEntries[insureType]);
        }
    }

    private void updateAgeLimit() {
        EditAct.AgeLimit ageLimit = editAct.ageLimit;
        if (ageLimit != null) {
            int type = ageLimit.type;
            // Types 0 to 3 pick a preset label, and type 4 builds a custom range from min and max;
            // for example, min 3 and max 12 gives 3至12岁. Any other type leaves the row unchanged.
            if (type >= 0 && type < 4) {
                setItemValue(REQUEST_CODE_AGE_LIMIT, ageLimitEntries[ageLimit.type]);
            } else if (type == 4) {
                setItemValue(REQUEST_CODE_AGE_LIMIT, ageLimit.min + "至" + ageLimit.max + "岁");
            }

        }
    }

    /**
     * Joins the key labels in list order with 、, so [1, 2] gives the mobile_phone label, then 、,
     * then the name label. A key other than 1, 2, 4 or 5 adds no label but is still followed by a
     * separator unless it is last.
     */
    private void updateInfoKeys() {
        ArrayList<Integer> infoKeys = editAct.infoKeys;
        if (infoKeys != null && !infoKeys.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int count = infoKeys.size();
            for (int i = 0; i < count; i++) {
                int infoKey = infoKeys.get(i);
                if (infoKey == 1) {
                    builder.append(getString(R.string.mobile_phone));
                }
                if (infoKey == 2) {
                    builder.append(getString(R.string.name));
                }
                if (infoKey == 4) {
                    builder.append(getString(R.string.address));
                }
                if (infoKey == 5) {
                    builder.append(getString(R.string.id_card));
                }
                if (i != count - 1) {
                    builder.append("、");
                }
            }
            setItemValue(REQUEST_CODE_INFO_KEYS, builder.toString());
        }
    }

    private void updateConsume() {
        Consume consume = editAct.consume;
        // A negative consume type leaves the text unchanged. Visibility is recomputed on every
        // call, so it follows the latest free and stock values.
        if (consume != null && consume.type >= 0) {
            setItemValue(REQUEST_CODE_CONSUME, consumeTypeEntries[consume.type]);
        }

        View consumeItem = mPropertiesContainer.findViewWithTag(REQUEST_CODE_CONSUME);
        if (consumeItem != null) {
            if (editAct.free == 1 && editAct.stock != null && editAct.stock.type == 0) {
                consumeItem.setVisibility(View.GONE);
            } else {
                consumeItem.setVisibility(View.VISIBLE);
            }

        }
    }

    private void updateDeadline() {
        // Clears the row first, so a missing or empty uptime, or a type outside 1 to 4, shows a
        // blank value.
        setItemValue(REQUEST_CODE_DEADLINE, "");
        Stock tickets = editAct.stock;
        if (tickets != null) {
            Stock.Uptime uptime = tickets.uptime;
            if (uptime != null && !uptime.isEmpty()) {
                // Type 1 formats advance hours and type 3 formats advance days and hours. Type 2
                // shows the stored date string and type 4 a fixed label.
                switch (uptime.type) {
                    case 1:
                        setItemValue(REQUEST_CODE_DEADLINE, getString(R.string.format_before_act_start, uptime.advanceHour));
                        break;
                    case 2:
                        setItemValue(REQUEST_CODE_DEADLINE, uptime.date);
                        break;
                    case 3:
                        setItemValue(REQUEST_CODE_DEADLINE, getString(R.string.format_advance_time, uptime.advanceDay, uptime.advanceHour));
                        break;
                    case 4:
                        setItemValue(REQUEST_CODE_DEADLINE, getString(R.string.before_act_end));
                        break;
                }
            }
        }
    }

    private void updateStock() {
        Stock stock = editAct.stock;
        if (stock != null && !stock.isEmpty()) {
            // stock.type is used directly as an index into stockTypeEntries.
            setItemValue(REQUEST_CODE_STOCK, stockTypeEntries[stock.type]);
        }
    }

    private void updateTimeAndPrice() {
        // Clears the row first, so it goes blank when the product list is emptied.
        setItemValue(REQUEST_CODE_TIME_AND_PRICE, "");
        if (editAct.products != null && !editAct.products.isEmpty()) {
            // productType and free are both 1-based here. For example, productType 2 with free 1
            // reads productTypeEntries[1] and priceTypeEntries[0].
            setItemValue(REQUEST_CODE_TIME_AND_PRICE,
                    productTypeEntries[editAct.productType - 1] + ","
                            + priceTypeEntries[editAct.free - 1]);
        }
    }

    private void updateTips() {
        if (!TextUtils.isEmpty(editAct.getTips())) {
            setItemValue(REQUEST_CODE_TIPS, getString(R.string.filled));
        }
    }

    private void updateProcess() {
        if (editAct.process != null && !editAct.process.isEmpty()) {
            setItemValue(REQUEST_CODE_PROCESS, getString(R.string.filled));
        }
    }

    private void updateIntro() {
        // Relies on getActIntroItems returning a list; an empty list leaves the row unchanged.
        if (!editAct.getActIntroItems().isEmpty()) {
            setItemValue(REQUEST_CODE_INTRO, getString(R.string.filled));
        }
    }

    private void updatePoi() {
        POI poi = editAct.getPoi();
        if (poi != null && !poi.isEmpty()) {
            setItemValue(REQUEST_CODE_POI, poi.getTitle());
        }
    }

    private void updateTitle() {
        String title = editAct.getTitle();
        if (!TextUtils.isEmpty(title)) {
            setItemValue(REQUEST_CODE_TITLE, title);
        }
    }

    /**
     * Request codes without a row in the current templates are skipped, so every update method can
     * run whatever the template layout is.
     */
    void setItemValue(final int requestCode, String value) {
        TextView tvValue = templateValueViews.get(requestCode);
        if (tvValue != null) {
            tvValue.setText(value);
        }
    }


    @OnClick({R.id.cover, R.id.layout_act_category, R.id.btn_save_draft, R.id.btn_commit})
    @Override
    public void onClick(final View v) {
        // Taps are ignored until editAct exists, which is the case while an act fetched by id is
        // still loading.
        if (editAct == null) return;
        switch (v.getId()) {
            case R.id.cover:
                showCoverPicker();
                break;
            case R.id.layout_act_category:
                // Once both a parent and a child category are set, a change is confirmed first,
                // because a new category's templates replace all rows.
                if (editAct.genreId > 0 && editAct.genreChildId > 0) {
                    if (confirmDialog == null) {
                        confirmDialog = new CustomDialog();
                        confirmDialog.setMessage("修改分类后，活动信息可能需要重新设置。");
                        confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCategoryPicker();
                            }
                        });
                        confirmDialog.setNegativeButton(getString(R.string.cancel), null);
                    }
                    confirmDialog.show(getSupportFragmentManager());
                } else {
                    openCategoryPicker();
                }
                break;
            case R.id.btn_save_draft:
                Analytics.trackEvent(CreateActActivity.this, "releaseevent.savedraft.clicked", null);
                // draft 1 saves a draft and draft 2 submits. Both take the same upload-then-save
                // path.
                editAct.draft = 1;
                submitAct();
                break;
            case R.id.btn_commit:
                Analytics.trackEvent(CreateActActivity.this, "relaseevent.submitevent.clicked", null);
                editAct.draft = 2;
                submitAct();
                break;
        }
    }

    /**
     * Passes the current ids so the picker can preselect them; the result comes back under
     * REQUEST_CODE_CATEGORY.
     */
    final void openCategoryPicker() {
        Intent intent = new Intent(this, SetCategoryActivity.class);
        intent.putExtra("genre_id", editAct.genreId);
        intent.putExtra("child_category_id", editAct.genreChildId);
        startActivityForResult(intent, REQUEST_CODE_CATEGORY);
    }

    /**
     * editAct.cover may be a remote URL or a local file path, and Glide loads either into the
     * cover view. Nothing happens while editAct is null or the activity is finishing.
     */
    void loadCover() {
        if (editAct != null && !isFinishing()) {
            Glide.with(this).load(editAct.cover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .placeholder(R.drawable.release_icon_pic)
                    .into(mCover);
            if (editType != EDIT_TYPE_RERELEASE) {
                mBtnSaveDraft.setVisibility(View.VISIBLE);
            } else {
                mBtnSaveDraft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the whole properties area with one panel per template and one tappable row per
     * item. Each row's tag and click listener use the item id, its value TextView is registered in
     * templateValueViews, and the last row in a panel hides its divider. A null list leaves the
     * current rows in place.
     */
    void renderTemplates(List<Template> templates) {
        if ((templates != null)) {
            mPropertiesContainer.removeAllViews();
            TemplateItemClickListener clickListener;
            int theCount = templates.size();
            for (int i = 0; i < theCount; i++) {
                Template template = templates.get(i);
                View templatePanel = LayoutInflater.from(this).inflate(R.layout.create_act_template_panel, mPropertiesContainer, false);
                LinearLayout container = (LinearLayout) templatePanel.findViewById(R.id.layout_template_item);
                TextView tvTemplateIndex = (TextView) templatePanel.findViewById(R.id.template_index);
                tvTemplateIndex.setText(template.getIndex());
                List<Template.TemplateItem> items = template.getItems();
                int theItemCount = items.size();
                for (int j = 0; j < theItemCount; j++) {
                    Template.TemplateItem item = items.get(j);
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_create_act_template, container, false);
                    TextView tvName = (TextView) itemView.findViewById(R.id.reference_name);
                    TextView tvValue = (TextView) itemView.findViewById(R.id.reference_value);
                    tvName.setText(item.getName());
                    int itemId = item.getId();
                    itemView.setTag(itemId);
                    clickListener = new TemplateItemClickListener(this, itemId, editAct, item);
                    itemView.setOnClickListener(clickListener);
                    if (j == (theItemCount - 1)) {
                        View divider = itemView.findViewById(R.id.divider_property);
                        divider.setVisibility(View.GONE);
                    }
                    // append replaces an existing entry for the same item id, so after a category
                    // change a reused id points at the new row.
                    templateValueViews.append(itemId, tvValue);
                    container.addView(itemView);
                }
                mPropertiesContainer.addView(templatePanel);
            }
            FontManager.applyTypeface(this, mPropertiesContainer);
        }
    }

    void submitAct() {
        // The progress dialog can be cancelled by back but not by touching outside it; cancelling
        // aborts the pending request.
        final ProgressDialog progress = ViewHelper.createProgressDialogWithMessage(this, getString(R.string.uploading_act_please_wait));
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                }
            }
        });
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        // Uploads the cover first when one is set and either no server path exists yet or the
        // cover does not start with http, as with a local file.
        if (!TextUtils.isEmpty(editAct.getCover()) && (TextUtils.isEmpty(editAct.path) || !editAct.getCover().startsWith("http"))) {
            pendingRequest = UploadClient.upload("activity", new File(editAct.getCover()), new ApiListener() {
                @Override
                public void onResponse(ApiParams params, ApiResponse response) {
                    // On upload error only the dialog closes and nothing is saved.
                    if (response.isError()) {
                        progress.dismiss();
                    } else {
                        JSONObject data = response.data;
                        int id = -1;
                        String path = null;
                        if (data != null) {
                            id = data.optInt("id");
                            path = data.optString("path");
                        }
                        // optInt yields 0 for a missing id, so id stays -1 only when data is null,
                        // and then the stored path is kept.
                        if (id != -1) {
                            editAct.path = path;
                        }
                        // sendAct runs after any successful upload response, even one without
                        // data.
                        sendAct(progress);
                    }
                }
            });
        } else {
            sendAct(progress);
        }
    }

    void sendAct(final Dialog progress) {
        // Products set without a stock block the save and show a toast instead. Every other
        // combination is saved, and the screen finishes on a successful response.
        if (!(editAct.products != null && !editAct.products.isEmpty() && editAct.stock == null)) {
            final ApiListener apiListener = new ApiListener() {
                @Override
                public void onResponse(ApiParams params, ApiResponse response) {
                    progress.dismiss();
                    if (!response.isError()) {
                        finish();
                    }
                }
            };
            // The save request replaces the upload request as pendingRequest, so cancelling the
            // dialog aborts whichever request is running.
            pendingRequest = ShopClient.saveAct(editAct, apiListener);
        } else {
            progress.dismiss();
            ToastUtils.showToast(this, "场次信息和预订设置需要同时设置");
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        // The event name is compared without regard to case.
        if ("new_activity_release".equalsIgnoreCase(event.name)) {
            finish();
        }
    }

    public void registerEventListener() {
        EventBus.getInstance().subscribe(this, "new_activity_release");
    }

    public void unregisterEventListener() {
        EventBus.getInstance().unsubscribe(this, "new_activity_release");
    }

    /**
     * Loads a category's templates. It is also an OnClickListener, so it serves as the retry
     * button of its own error dialog.
     */
    class CategoryLoadCallback implements View.OnClickListener, ApiListener {

        long categoryChildId;

        public void setCategoryChildId(final long childCategoryId) {
            this.categoryChildId = childCategoryId;
        }

        @Override
        public void onClick(final View v) {
            ShopClient.getTemplates(categoryChildId, this);
        }

        @Override
        public void onResponse(final ApiParams params, final ApiResponse response) {
            if (!isFinishing()) {
                // An error offers a retry dialog. On success the list array in data is parsed into
                // Templates and rendered.
                if (response.isError()) {
                    final CustomDialog confirmDialog = new CustomDialog();
                    confirmDialog.setMessage("获取分类模板失败！");
                    confirmDialog.setPositiveButton(getString(R.string.obtain), this);
                    confirmDialog.setNegativeButton(getString(R.string.cancel), null);
                    confirmDialog.show(getSupportFragmentManager());
                } else {
                    if (response.data != null) {
                        final JSONArray jsonArray = response.data.optJSONArray("list");
                        if (jsonArray != null) {
                            List<Template> templates = new ArrayList<Template>();
                            Template template;
                            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                                template = new Template(jsonArray.optJSONObject(i));
                                templates.add(template);
                            }
                            renderTemplates(templates);
                            // Every type except a new act fills the fresh rows from the loaded act
                            // right away.
                            if (editType != EDIT_TYPE_NEW) {
                                refreshSummaries();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the category text, the cover and every row from editAct. It needs the sort filters to
     * be loaded; if they are not, it subscribes to all_genre_changed and runs again when that
     * event fires.
     */
    final void refreshSummaries() {
        if (editAct == null) return;
        final List genres = FilterHelper.getSortFilters();
        if (genres != null && !genres.isEmpty()) {
            final String categoryName = editAct.genreName;
            final String childCategoryName = editAct.genreChildName;
            StringBuffer sbCategoryInfo = new StringBuffer();
            if (!TextUtils.isEmpty(categoryName)) {
                sbCategoryInfo.append(categoryName);
            }
            // With both names present the text reads parent - child.
            if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(childCategoryName)) {
                sbCategoryInfo.append(" - ").append(childCategoryName);
            } else {
                sbCategoryInfo.append(childCategoryName);
            }
            mTvCategory.setText(sbCategoryInfo);
            // Loads the cover again with a different placeholder from the one loadCover uses.
            Glide.with(this).load(editAct.cover).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().placeholder(R.drawable.photos).into(mCover);
            updateTitle();
            updatePoi();
            updateIntro();
            updateProcess();
            updateTips();
            updateTimeAndPrice();
            updateStock();
            updateDeadline();
            updateConsume();
            updateInfoKeys();
            updateAgeLimit();
            updateInsure();
            updateTeamLimit();
            updateOwnedItems();
            updateCostItem();
            updateSiteService();
            updateContact();
            // Runs last, after updateConsume, so the consume type it checks is current.
            updateReservation();
        } else {
            // The listener is created and subscribed only once, so repeated calls do not add more
            // subscriptions.
            if (genreChangedListener == null) {
                genreChangedListener = new EventListener() {
                    @Override
                    public void onEvent(BusEvent event) {
                        refreshSummaries();
                    }
                };
                EventBus.getInstance().subscribe("all_genre_changed", genreChangedListener);
            }
        }
    }


    private void confirmExit() {
        // Builds a new dialog on every call. Confirming calls the superclass onBackPressed
        // directly, which skips this class's override and so does not show the dialog again.
        final CustomDialog confirmDialog = new CustomDialog();
        confirmDialog.setMessage("确定退出");
        confirmDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CreateActActivity.super.onBackPressed();
            }
        });
        confirmDialog.setNegativeButton(getString(R.string.cancel), null);
        confirmDialog.show(getSupportFragmentManager());
    }


    /**
     * One instance per template row. It opens the editor that matches the item id, passes the
     * current values from the act, and uses the item id as the request code so the result lands in
     * the matching onActivityResult case.
     */
    class TemplateItemClickListener implements View.OnClickListener {

        int itemId;

        /**
         * The activity's editAct at the time the row was built.
         */
        EditAct act;

        Context context;

        Template.TemplateItem item;

        public TemplateItemClickListener(final Context context, final int itemId, final EditAct act, final Template.TemplateItem item) {
            this.context = context;
            this.itemId = itemId;
            this.act = act;
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            Intent intent = null;
            switch (itemId) {
                case REQUEST_CODE_TITLE:
                    intent = new Intent(context, SetTitleActivity.class);
                    intent.putExtra("title", act.title);
                    break;
                case REQUEST_CODE_POI:
                    intent = new Intent(context, ComActLocationActivity.class);
                    intent.putExtra("poi", act.getPoi());
                    break;
                case REQUEST_CODE_INTRO:
                    intent = new Intent(context, SetIntroActivity.class);
                    intent.putExtra("intro_list", act.getActIntroItems());
                    break;
                case REQUEST_CODE_PROCESS:
                    intent = new Intent(context, SetProcessActivity.class);
                    intent.putExtra("process_list", act.process);
                    break;
                case REQUEST_CODE_TIPS:
                    intent = new Intent(context, SetTipsActivity.class);
                    intent.putExtra("tips", act.getTips());
                    break;
                case REQUEST_CODE_TIME_AND_PRICE:
                    intent = new Intent(context, SetTimeAndPriceActivity.class);
                    intent.putExtra("product_type", act.productType);
                    intent.putExtra("free", act.free);
                    intent.putExtra("unsubscribe", act.unsubscribe);
                    intent.putExtra("unsubscribe_cutoff", act.unsubscribeCutoff);
                    intent.putExtra("anytime", act.anytime);
                    intent.putExtra(EXTRA_EDIT_TYPE, editType);
                    intent.putExtra("product_list", act.products);
                    break;
                case REQUEST_CODE_STOCK:
                    // The stock editor opens only once products exist; otherwise a toast is shown
                    // and nothing starts.
                    if (editAct.products != null && !editAct.products.isEmpty()) {
                        intent = new Intent(context, SetStockActivity.class);
                        intent.putExtra("product_type", act.productType);
                        intent.putExtra("free", act.free);
                        intent.putExtra("anytime", act.anytime);
                        intent.putExtra(EXTRA_EDIT_TYPE, editType);
                        intent.putExtra("product_list", act.products);
                        intent.putExtra("stock", act.stock);
                    } else {
                        ToastUtils.showToast(context, "请先设置场次和费用");
                    }
                    break;
                case REQUEST_CODE_DEADLINE:
                    intent = new Intent(context, SetDeadlineActivity.class);
                    intent.putExtra(EXTRA_EDIT_TYPE, editType);
                    intent.putExtra("product_type", act.productType);
                    intent.putExtra("stock", act.stock);
                    break;
                case REQUEST_CODE_CONSUME:
                    intent = new Intent(context, SetConsumeActivity.class);
                    intent.putExtra(EXTRA_EDIT_TYPE, editType);
                    intent.putExtra("consume", act.consume);
                    break;
                case REQUEST_CODE_INFO_KEYS:
                    intent = new Intent(context, SetInfoKeysActivity.class);
                    intent.putExtra(EXTRA_EDIT_TYPE, editType);
                    if (act.consume != null) {
                        intent.putExtra("consume_type", act.consume.type);
                    }
                    intent.putIntegerArrayListExtra("info_array", act.infoKeys);
                    break;
                case REQUEST_CODE_CONTACT:
                    intent = new Intent(context, SetContactNumberActivity.class);
                    intent.putExtra("contact", act.contactNumber);
                    break;
                case REQUEST_CODE_AGE_LIMIT:
                    intent = new Intent(context, SetAgeLimitActivity.class);
                    intent.putExtra("act", act);
                    break;
                case REQUEST_CODE_INSURE:
                    intent = new Intent(context, SetInsureActivity.class);
                    intent.putExtra("insure", act.insureType);
                    break;
                case REQUEST_CODE_TEAM_LIMIT:
                    intent = new Intent(context, SetTeamLimitActivity.class);
                    intent.putExtra(EXTRA_EDIT_TYPE, editType);
                    intent.putExtra("act", act);
                    break;
                case REQUEST_CODE_OWNED_ITEMS:
                    intent = new Intent(context, SetOwnedItemsActivity.class);
                    intent.putExtra("act", act);
                    break;
                case REQUEST_CODE_FEE_INCLUDE:
                    intent = new Intent(context, SetFeeIncludeActivity.class);
                    intent.putExtra("fee_include", act.costItem);
                    break;
                case REQUEST_CODE_SITE_SERVICE:
                    intent = new Intent(context, SetSiteServiceActivity.class);
                    intent.putExtra("wifi_support", act.wifiSupport);
                    intent.putExtra("park_support", act.parkSupport);
                    break;
                case REQUEST_CODE_RESERVATION:
                    intent = new Intent(context, SetReservationActivity.class);
                    intent.putExtra(SetReservationActivity.KEY_RESERVATION_OFFSET, act.reservation);
                    // The template item supplies the allowed range, with numrange[0] passed as the
                    // minimum and numrange[1] as the maximum.
                    int[] numrange = item.getNumrange();
                    intent.putExtra(SetReservationActivity.KEY_RESERVATION_MIN, numrange[0]);
                    intent.putExtra(SetReservationActivity.KEY_RESERVATION_MAX, numrange[1]);
                    break;
            }
            // intent stays null for an unknown item id and for stock without products.
            if (intent != null) {
                CreateActActivity.this.startActivityForResult(intent, itemId);
            }
        }
    }

    /*****************装载封面*************************/

    private void showCoverPicker() {
        // Item 0 captures with the camera into a new photo file and item 1 opens the gallery; both
        // return under REQUEST_CODE_CAPTURE_PHOTO.
        CustomDialog takePictureDialog = new CustomDialog();
        takePictureDialog.setItems(this, getResources().getStringArray(R.array.take_picture_dialog_items), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                        startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE_PHOTO);
                        break;
                    case 1:
                        // the empty photo file makes the result fall back to the picked image's path
                        createPhotoUri();
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, REQUEST_CODE_CAPTURE_PHOTO);
                        break;
                }
            }
        });
        takePictureDialog.show(getSupportFragmentManager());
    }

    /**
     * Creates a new image file through PhotoPicker and keeps it in photoFile, which the capture
     * result branch and saveBitmap read later.
     */
    public Uri createPhotoUri() {
        photoFile = new PhotoPicker(this).createImageFile(null, null);
        return Uri.fromFile(photoFile);
    }

    /**
     * Photos with an empty path or a path starting with http are skipped. Each remaining photo
     * overwrites the cover, so the last local one wins, and loadCover then runs on the UI thread.
     */
    private void uploadPhotos(final List<PhotoModel> photos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PhotoModel photo : photos) {
                    if (photo != null && !TextUtils.isEmpty(photo.getOriginalPath())) {
                        if (!photo.getOriginalPath().startsWith("http")) {
                            editAct.setCover(photo.getOriginalPath());
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCover();
                    }
                });
            }
        }).start();
    }

    /**
     * Sets the cover on a worker thread and redraws it on the UI thread.
     */
    private void uploadPhotoFile(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                editAct.setCover(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCover();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to photoFile's path on a worker thread. A null
     * bitmap does nothing, and a write failure returns before the cover is changed.
     */
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            final String path = photoFile.getAbsolutePath();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileOutputStream out = new FileOutputStream(path);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            // Closed in finally so the stream is released even if compress throws.
                            out.close();
                        }
                    } catch (IOException e) {
                        return;
                    }
                    editAct.setCover(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadCover();
                        }
                    });
                }
            }).start();
        }
    }
}

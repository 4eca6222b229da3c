/*
 * Edits an activity's product type, price, unsubscribe policy, whether joining at any time is
 * allowed, and its product list, and returns all of them as the result when the user goes back.
 * onCreate reads the current values from intent extras, then setupListView builds a header showing
 * type and price, a footer for adding products, and an EditProductAdapter over the products.
 * Tapping the type or price rows starts SetProductTypeActivity or SetPriceTypeActivity;
 * onActivityResult folds their answers into the int fields and header texts and replaces edited
 * products in the adapter. With edit_type 49 the header rows get no click handling and the anytime
 * box is disabled.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.util.FontManager;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.EditProductAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetTimeAndPriceActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Both request codes are tested first in onActivityResult, so they never reach the branch that
     * treats any other non-negative request code as a product position.
     */
    public static final int REQUEST_PRODUCT_TYPE = 0xFFE;
    public static final int REQUEST_PRICE_TYPE = 0xFFF;

    public static final String PRODUCT_TYPE_KEY = "product_type";
    public static final String FREE_KEY = "free";
    public static final String UNSUBSCRIBE_KEY = "unsubscribe";
    public static final String UNSUBSCRIBE_CUTOFF_KEY = "unsubscribe_cutoff";
    public static final String ANYTIME_KEY = "anytime";
    public static final String PRODUCT_LIST_KEY = "product_list";

    @Bind(android.R.id.list) ListView mList;
    TextView timeTypeView, priceTypeView;
    CheckBox anytimeCheck;
    ImageView addIcon;
    TextView addHint, cannotAddHint;

    EditProductAdapter adapter;

    /**
     * Int flags as exchanged through the intents: free 1 means free, unsubscribe 2 uses
     * unsubscribeCutoff, 1 selects the allow text and any other value the cannot text, anytime 1
     * means checked.
     */
    int productType, free, unsubscribe, unsubscribeCutoff, anytime;
    ArrayList<Product> products;
    int editType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_price);
        ButterKnife.bind(this);

        initActionBar(getString(R.string.act_time_and_price), getString(R.string.complete));
        TextView complete = ButterKnife.findById(getSupportActionBar().getCustomView(), R.id.bar_right);
        complete.setOnClickListener(new DoneClickListener(this));

        Intent creator = getIntent();
        if (creator != null) {
            productType = creator.getIntExtra(PRODUCT_TYPE_KEY, 1);
            // productType is a 1-based index into product_type_entries (read at productType - 1),
            // so 0 or negative values are raised to 1.
            if (productType <= 0) {
                productType = 1;
            }
            free = creator.getIntExtra(FREE_KEY, 2);
            unsubscribe = creator.getIntExtra(UNSUBSCRIBE_KEY, 1);
            unsubscribeCutoff = creator.getIntExtra(UNSUBSCRIBE_CUTOFF_KEY, 0);
            anytime = creator.getIntExtra(ANYTIME_KEY, 1);
            editType = creator.getIntExtra("edit_type", 65);
            // Null when the extra is missing; setupListView then leaves the adapter's items
            // untouched.
            products = (ArrayList<Product>) creator.getSerializableExtra(PRODUCT_LIST_KEY);
        }

        // Must run after the extras are read, because the header texts and the anytime box are
        // built from these fields.
        setupListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(PRODUCT_TYPE_KEY, productType);
        // free arrives as an int but is returned as a boolean, and anytime is returned as the
        // checkbox state rather than the int field.
        data.putExtra(FREE_KEY, (free == 1));
        // A cutoff policy without a positive cutoff is returned as policy 1; e.g. unsubscribe 2
        // with cutoff 0 sends 1 and no cutoff extra.
        if (unsubscribe == 2 && unsubscribeCutoff <= 0) {
            unsubscribe = 1;
        }
        data.putExtra(UNSUBSCRIBE_KEY, unsubscribe);
        if (unsubscribe == 2) {
            data.putExtra(UNSUBSCRIBE_CUTOFF_KEY, unsubscribeCutoff);
        }
        data.putExtra(ANYTIME_KEY, anytimeCheck.isChecked());
        // The product list comes from the adapter, not from the products field, so edits made in
        // the list are included.
        data.putExtra(PRODUCT_LIST_KEY, adapter.getNonEmptyProducts());

        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String typeStr;
        int newType, newFree;
        if (requestCode == REQUEST_PRODUCT_TYPE) {
            if (resultCode == RESULT_OK) {
                newType = data.getIntExtra(PRODUCT_TYPE_KEY, productType);
                // Switching to a different product type clears the product list; choosing the same
                // type keeps it.
                if (productType != newType && adapter != null) {
                    adapter.clear();
                }
                productType = newType;
                typeStr = getResources().getStringArray(R.array.product_type_entries)[productType - 1];
                timeTypeView.setText(typeStr);
            }
        } else if (requestCode == REQUEST_PRICE_TYPE) {
            if (resultCode == RESULT_OK) {
                newFree = data.getIntExtra(FREE_KEY, free);
                // A change between free and charged also clears the list, except under edit_type
                // 49 where the existing products are kept.
                if (editType != 49 && newFree != free && adapter != null) {
                    adapter.clear();
                }
                free = newFree;

                if (free == 1) {
                    typeStr = getString(R.string.free);
                } else {
                    typeStr = getString(R.string.charge);
                    // Unsubscribe settings are read only for a charged activity; choosing free
                    // keeps the previous unsubscribe and cutoff values.
                    unsubscribe = data.getIntExtra(UNSUBSCRIBE_KEY, unsubscribe);
                    if (unsubscribe == 2) {
                        unsubscribeCutoff = data.getIntExtra(UNSUBSCRIBE_CUTOFF_KEY, 0);
                        if (unsubscribeCutoff > 0) {
                            typeStr += ", " + getString(R.string.limit_unsubscribe);
                        } else {
                            // Policy 2 with cutoff 0 shows the allow text, matching how
                            // onBackPressed returns it as policy 1.
                            typeStr += ", " + getString(R.string.allow_unsubscribe);
                        }
                    } else if (unsubscribe == 1) {
                        typeStr += ", " + getString(R.string.allow_unsubscribe);
                    } else {
                        typeStr += ", " + getString(R.string.cannot_unsubscribe);
                    }
                }

                priceTypeView.setText(typeStr);
            }
        } else if (requestCode >= 0) { // requestCode 即被编辑商品在列表中的位置
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                List<Product> list = adapter.getItems();
                // The returned product replaces the one at that index in the adapter's backing
                // list, then the list view is refreshed.
                list.remove(requestCode);
                list.add(requestCode, product);
                adapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_time_type:
                intent = new Intent(this, SetProductTypeActivity.class);
                intent.putExtra(PRODUCT_TYPE_KEY, productType);
                startActivityForResult(intent, REQUEST_PRODUCT_TYPE);
                break;

            case R.id.layout_price_type:
                intent = new Intent(this, SetPriceTypeActivity.class);
                intent.putExtra(FREE_KEY, free);
                intent.putExtra(UNSUBSCRIBE_KEY, unsubscribe);
                // The cutoff is sent only for policy 2, so SetPriceTypeActivity gets no cutoff
                // extra otherwise.
                if (unsubscribe == 2) {
                    intent.putExtra(UNSUBSCRIBE_CUTOFF_KEY, unsubscribeCutoff);
                }
                startActivityForResult(intent, REQUEST_PRICE_TYPE);
                break;

            default:
                break;
        }
    }

    private void setupListView() {
        // Header before footer matters: createFooterView calls updateAddProductState, which reads
        // anytimeCheck set in createHeaderView. Both are added before setAdapter.
        mList.addHeaderView(createHeaderView());
        mList.addFooterView(createFooterView());

        mList.setOnItemClickListener(new ItemClickListener(this));

        // Created only if not yet present; passed products replace any items the adapter holds,
        // while a null or empty list leaves it as built.
        if (adapter == null) {
            adapter = new EditProductAdapter(this);
        }
        if (products != null && !products.isEmpty()) {
            adapter.getItems().clear();
            adapter.addItems(products);
        }

        mList.setAdapter(adapter);
    }

    private View createHeaderView() {
        String type, price;

        View header = LayoutInflater.from(this).inflate(R.layout.header_set_act_time, mList, false);

        timeTypeView = (TextView) header.findViewById(R.id.time_type);
        type = getResources().getStringArray(R.array.product_type_entries)[productType - 1];
        timeTypeView.setText(type);

        priceTypeView = (TextView) header.findViewById(R.id.price_type);
        price = (free == 1) ? getString(R.string.free) : getString(R.string.charge);
        String unsubscribePolicy;
        if (unsubscribe == 2) {
            // Cutoffs of 24 or more are split by 24, e.g. 50 is formatted with 2 and 2; 1 to 23
            // pass only the remainder, which equals the value; 0 or below shows the before-start
            // text.
            if (unsubscribeCutoff > 23) {
                unsubscribePolicy = String.format(getString(R.string.format_full_unsubscribe_cutoff), unsubscribeCutoff / 24, unsubscribeCutoff % 24);
            } else if (unsubscribeCutoff > 0) {
                unsubscribePolicy = String.format(getString(R.string.format_brief_unsubscribe_cutoff), unsubscribeCutoff % 24);
            } else {
                unsubscribePolicy = getString(R.string.unsubscribe_before_activity_start);
            }
        } else if (unsubscribe == 1) {
            unsubscribePolicy = getString(R.string.allow_unsubscribe);
        } else {
            unsubscribePolicy = getString(R.string.cannot_unsubscribe);
        }
        price += ", " + unsubscribePolicy;
        priceTypeView.setText(price);

        // Under edit_type 49 the type and price rows get no click listener, so onClick is never
        // reached from them.
        if (editType != 49) {
            ViewUtil.setClickListeners(header, this, new int[]{R.id.layout_time_type, R.id.layout_price_type});
        }

        anytimeCheck = (CheckBox) header.findViewById(R.id.check_anytime_go);
        anytimeCheck.setChecked(anytime == 1);
        // The anytime box is disabled when more than one product was passed or under edit_type 49;
        // e.g. two products disable it, one or none leave it enabled.
        setAnytimeEnabled(!((products != null && products.size() > 1)
                || editType == 49));

        FontManager.applyTypeface(this, header);

        return header;
    }

    private View createFooterView() {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_set_act_time, mList, false);

        this.addIcon = (ImageView) footer.findViewById(R.id.icon_add);
        addHint = (TextView) footer.findViewById(R.id.hint_add_product);
        cannotAddHint = (TextView) footer.findViewById(R.id.hint_cannot_add_product);
        updateAddProductState();

        footer.setOnClickListener(new FooterClickListener(this));

        FontManager.applyTypeface(this, footer);

        return footer;
    }

    /**
     * Only the enabled branch attaches AnytimeCheckListener; a disabled box keeps its checked
     * state but gets the grey selector.
     */
    void setAnytimeEnabled(boolean enabled) {
        if (!enabled) {
            anytimeCheck.setEnabled(false);
            anytimeCheck.setButtonDrawable(R.drawable.selector_checkbox_grey2);
        } else {
            anytimeCheck.setEnabled(true);
            anytimeCheck.setButtonDrawable(R.drawable.selector_checkbox_red2);
            anytimeCheck.setOnCheckedChangeListener(new AnytimeCheckListener(this));
        }
    }

    void updateAddProductState() {
        // Whenever anytime is checked, the add icon and hint are greyed and the cannot-add hint is
        // shown; unchecked restores the normal icon and colour and hides it.
        if (anytimeCheck.isChecked()) {
            addIcon.setImageResource(R.drawable.release_activity_icon_add_grey);
            addHint.setTextColor(0xFFAEAEAE);
            cannotAddHint.setVisibility(View.VISIBLE);
        } else {
            addIcon.setImageResource(R.drawable.release_activity_icon_add);
            addHint.setTextColor(0xFF0B1E30);
            cannotAddHint.setVisibility(View.GONE);
        }
    }
}

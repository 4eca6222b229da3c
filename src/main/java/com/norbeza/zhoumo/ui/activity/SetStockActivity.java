/*
 * Edits the booking stock limits for an activity and its products, then returns the chosen stock
 * and the edited product list when the user goes back. onCreate reads the extras and creates a
 * Stock if none was passed. setupList puts a header, holding the stock type group and the total
 * amount field, above a ProductAdapter list. onBackPressed checks the chosen type against the
 * products' tickets. Any failed check shows a toast and returns without finishing, so the user
 * stays on the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.util.ToastUtil;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Product;
import com.norbeza.zhoumo.data.Stock;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ProductAdapter;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

import java.util.ArrayList;

public class SetStockActivity extends BaseActionBarActivity {

    public static final String STOCK_EXTRA = "stock";

    @Bind(android.R.id.list)
    ListView mList;

    RadioLinearLayout stockTypeGroup;

    EditText totalAmountEdit;
    View amountPanel;

    boolean isFree;
    Stock stock;
    int productType;
    /**
     * When the value is 1, createHeaderView hides the per-ticket limit option.
     */
    int anytime;
    ArrayList<Product> productList;
    /**
     * Comes from the "edit_type" extra with a default of 65; the value 49 disables the stock type
     * group in createHeaderView.
     */
    int editType;
    ProductAdapter productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_stock);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.book_setting), getString(R.string.complete));
        TextView rightButton = (TextView)ButterKnife.findById(getTitleBar().getCustomView(), R.id.bar_right);
        rightButton.setOnClickListener(new CompleteClickListener(this));

        Intent intent = getIntent();
        if(intent != null){
            isFree = intent.getIntExtra("free", 2) == 1;
            editType = intent.getIntExtra("edit_type", 65);
            stock = (Stock)intent.getSerializableExtra(STOCK_EXTRA);
            anytime = intent.getIntExtra("anytime", 0);
            productType = intent.getIntExtra("product_type", 1);
            //noinspection unchecked
            productList = (ArrayList<Product>)intent.getSerializableExtra("product_list");
            // A missing extra yields a new Stock, so setupList and createHeaderView can read
            // stock.type and stock.max.
            if(stock == null)
                stock = new Stock();
        }
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // Builds a new Stock instead of editing the field, so this screen sets only the type and,
        // for type 1, max.
        Stock stock = new Stock();
        // stock types: 0 no limit, 1 total limit, 2 per-ticket limit
        switch (stockTypeGroup.getCheckedChildId()){
            case R.id.no_limit:
                stock.type = 0;
                break;
            case R.id.limit_total:
                stock.type = 1;
                break;
            case R.id.limit_single:
                stock.type = 2;
                break;
        }

        ArrayList<Product> list = productAdapter.getItems();
        // For the per-ticket limit, every ticket of every product needs a stock above 0, and the
        // first ticket that fails stops the back action.
        if(stock.type == 2){
            for(Product p : list){
                ArrayList<Ticket> tickets = p.tickets;
                for(Ticket t : tickets){
                    if(t.getStock() <= 0){
                        ToastUtil.showRes(this, R.string.ticket_stock_cannot_be_null);
                        return;
                    }
                }
            }
        }else if(stock.type == 1){
            String stockMax = totalAmountEdit.getText().toString();
            // isDigitsOnly rejects signs and decimals. A digit string too large for an int still
            // throws NumberFormatException, which is caught; max then keeps its value from the new
            // Stock and is checked below.
            if(TextUtils.isEmpty(stockMax) || !TextUtils.isDigitsOnly(stockMax)){
                ToastUtil.showRes(this, R.string.stock_max_cannot_be_null);
                return;
            }
            try {
                stock.max = Integer.parseInt(stockMax);
            } catch (NumberFormatException iae) {
               iae.printStackTrace();
            }
            if(stock.max <= 0){
                ToastUtil.showRes(this, R.string.stock_max_cannot_be_zero);
                return;
            }else{
                // The running total of available counts across all tickets must not exceed max.
                // For example, with max 10 and available counts 4, 5 and 3, the total goes 4, then
                // 9, then 12 on the third ticket, which stops the back action.
                int sum = 0;
                for(Product p : list){
                    ArrayList<Ticket> tickets = p.tickets;
                    for(Ticket t : tickets){
                        sum += t.getAvailable();
                        if(sum > stock.max){
                            ToastUtil.showRes(this, R.string.each_ticket_available_cannot_more_than_stock_max);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when the chosen type has passed its checks; the adapter's current product
        // list is returned together with the stock.
        Intent intent = new Intent();
        intent.putExtra(STOCK_EXTRA, stock);
        intent.putExtra("product_list", list);
        setResult(RESULT_OK, intent);

        super.onBackPressed();

    }

    private void setupList(){
        // The header is added before setAdapter. The adapter receives isFree when it is created
        // and is then given the incoming stock type.
        mList.addHeaderView(createHeaderView());
        if(productAdapter == null)
            productAdapter = new ProductAdapter(this, isFree);
        if(productList != null)
            productAdapter.addItems(productList);
        productAdapter.setStockType(stock.type);

        mList.setAdapter(productAdapter);

    }

    private  View createHeaderView(){
        View view = LayoutInflater.from(this).inflate(R.layout.header_set_act_stock, mList, false);

        stockTypeGroup = (RadioLinearLayout)view.findViewById(R.id.rg_stock_type);
        amountPanel = view.findViewById(R.id.amount_panel);
        if(anytime == 1){
            view.findViewById(R.id.limit_single).setVisibility(View.GONE);
        }

        // Preselects the incoming type; a type outside 0 to 2 checks nothing.
        switch (stock.type){
            case 0:
                stockTypeGroup.check(R.id.no_limit, true);
                break;
            case 1:
                stockTypeGroup.check(R.id.limit_total, true);
                break;
            case 2:
                stockTypeGroup.check(R.id.limit_single, true);
                break;
        }

        // The change listener is attached only after the preselecting check calls, so those calls
        // do not reach it. With editType 49 the group is disabled and gets no listener at all.
        if(editType == 49){
            stockTypeGroup.setEnabled(false);
        }else
            stockTypeGroup.setOnCheckedChangeListener(new StockTypeChangeListener(this));

        totalAmountEdit = (EditText)view.findViewById(R.id.edit_total_amount);

        // Only a positive max is shown, so a new Stock leaves the field blank.
        if(stock.max > 0)
            totalAmountEdit.setText(stock.max+"");

        // The amount panel is shown only for type 1, the only type whose max onBackPressed reads.
        if(stock.type != 1)
            amountPanel.setVisibility(View.GONE);
        else
            amountPanel.setVisibility(View.VISIBLE);

        FontManager.applyTypeface(this, view);
        return view;
    }
}

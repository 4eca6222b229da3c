/*
 * Builds display strings for prices, quotes and order statuses. The price methods read an
 * ActPrice's low and high values, format each with StringUtils.formatPrice, and pick a string
 * resource by how the two values compare. The OrFree variants show the free string for a zero
 * price and return empty up front when both values are negative. formatQuote truncates a quote and
 * replaces two placeholder characters with quotation-mark images. Every method returns a non-null
 * value, which is empty for null or unmatched input.
 */
package app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import app.util.StringUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.ActPrice;

public class PriceFormatter extends StringUtils {

    /**
     * Shorthand for formatPriceRange with isSimpleString true, which selects the resources without
     * the _cn suffix.
     */
    public static SpannableString formatPrice(Context context, ActPrice priceItem, int subPriceFontSize) {
        return formatPriceRange(context, priceItem, subPriceFontSize, true);
    }

    /**
     * Shorthand for formatPriceRangeOrFree with isSimpleString true.
     */
    public static SpannableString formatPriceOrFree(Context context, ActPrice actPrice, int priceFontSizeSub) {
        return formatPriceRangeOrFree(context, actPrice, priceFontSizeSub, true);
    }

    public static SpannableString formatPriceRange(Context context, ActPrice priceItem, int subPriceFontSize, boolean isSimpleString) {
        if (null == priceItem) {
            return new SpannableString("");
        }
        float low = priceItem.getL();
        float high = priceItem.getH();

        String strLow = StringUtils.formatPrice(low);
        String strHigh = StringUtils.formatPrice(high);
        // isSimpleString false selects the _cn resources, here and in each resId below.
        final int formatId = !isSimpleString ? R.string.format_yuan_cn : R.string.format_yuan;

        SpannableString spannableString;
        String format;

        // When both values are zero, the single-price format receives the integer 0 rather than
        // strLow.
        if (low == 0 && high == 0) {
            format = context.getString(formatId, 0);
            spannableString = new SpannableString(format);
        } else if (low > 0 && high <= 0) {
            int resId = isSimpleString ? R.string.format_from_yuan : R.string.format_from_yuan_cn;
            format = context.getString(resId, strLow);
            spannableString = new SpannableString(format);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(subPriceFontSize - 6, true);
            // The span covers only the last character: for a formatted string of length 6 it spans
            // indices 5 to 6.
            spannableString.setSpan(span, format.length() - 1, format.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (low >= 0 && high > 0) {
            if (low == high) {
                format = context.getString(formatId, strLow);
                spannableString = new SpannableString(format);
            } else {
                int resId = isSimpleString ? R.string.format_between_yuan : R.string.format_between_yuan_cn;
                format = context.getString(resId, strLow, strHigh);
                spannableString = new SpannableString(format);
            }
        } else {
            // Reached when low is negative (for example low -1 with high 10) or when low is 0 and
            // high is negative.
            spannableString = new SpannableString("");
        }

        return spannableString;
    }

    /**
     * Same branching as formatPriceRange, except that both-zero yields R.string.free and the
     * single-price branch chooses its own format resource.
     */
    public static SpannableString formatPriceRangeOrFree(Context context, ActPrice priceItem, int subPriceFontSize, boolean isSimpleString) {
        if (null == priceItem) {
            return new SpannableString("");
        }
        float low = priceItem.getL();
        float high = priceItem.getH();

        String strLow = StringUtils.formatPrice(low);
        String strHigh = StringUtils.formatPrice(high);

        SpannableString spannableString;
        String format;
        // Both-negative returns empty before any other check. Other negative combinations still
        // end in the final else.
        if (low < 0 && high < 0) {
            spannableString = new SpannableString("");
        } else if (low == 0 && high == 0) {
            format = context.getString(R.string.free);
            spannableString = new SpannableString(format);
        } else if (low > 0 && high <= 0) {
            int resId = isSimpleString ? R.string.format_from_yuan : R.string.format_from_yuan_cn;
            format = context.getString(resId, strLow);
            spannableString = new SpannableString(format);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(subPriceFontSize - 6, true);
            spannableString.setSpan(span, format.length() - 1, format.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (low >= 0 && high > 0) {
            if (low == high) {
                int resId = isSimpleString ? R.string.format_yuan : R.string.format_yuan_cn;
                format = context.getString(resId, strLow);
                spannableString = new SpannableString(format);
            } else {
                int resId = isSimpleString ? R.string.format_between_yuan : R.string.format_between_yuan_cn;
                format = context.getString(resId, strLow, strHigh);
                spannableString = new SpannableString(format);
            }
        } else {
            spannableString = new SpannableString("");
        }

        return spannableString;
    }

    /**
     * Returns the quote between two image quotation marks, or an empty string for null or empty
     * input.
     */
    public static SpannableString formatQuote(Context context, String quote) {
        if (TextUtils.isEmpty(quote)) {
            return new SpannableString("");
        }

        // The limit is applied before the two placeholders are added, so the marks do not count
        // toward it.
        int MAX_BYTE_LEN = 56;
        quote = StringUtils.truncateByBytes(quote, MAX_BYTE_LEN);

        // Each '#' is a placeholder that an ImageSpan replaces on screen. If a drawable is
        // missing, its '#' stays visible as text.
        SpannableString spannableString = new SpannableString("#" + quote + "#");
        Drawable quotationMarkLeft = context.getResources().getDrawable(R.drawable.details_icon_quotationmarks_left);
        if (null != quotationMarkLeft) {
            int imgWidth = quotationMarkLeft.getIntrinsicWidth();
            int imgHeight = quotationMarkLeft.getIntrinsicHeight();
            // ImageSpan draws within the drawable's bounds, so the bounds are set to the intrinsic
            // size; without this they would be empty.
            quotationMarkLeft.setBounds(0, 0, imgWidth, imgHeight);
            ImageSpan imageSpanLeft = new ImageSpan(quotationMarkLeft, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpanLeft, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        Drawable quotationMarkRight = context.getResources().getDrawable(R.drawable.details_icon_quotationmarks_right);
        if (null != quotationMarkRight) {
            int imgWidth = quotationMarkRight.getIntrinsicWidth();
            int imgHeight = quotationMarkRight.getIntrinsicHeight();
            quotationMarkRight.setBounds(0, 0, imgWidth, imgHeight);
            ImageSpan imageSpanRight = new ImageSpan(quotationMarkRight, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpanRight, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Maps order status codes 0 through 6 to fixed Chinese labels. Any other code yields an empty
     * string, not null.
     */
    public static String getOrderStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "已取消";
                break;
            case 1:
                statusText = "待支付";
                break;
            case 2:
                statusText = "已预订";
                break;
            case 3:
                statusText = "已消费";
                break;
            case 4:
                statusText = "等待退款";
                break;
            case 5:
                statusText = "已退款";
                break;
            case 6:
                statusText = "已过期";
                break;
            default:
                break;
        }
        return statusText;
    }
}

/*
 * Orders discounts by weight from highest to lowest. It compares the right-hand weight against the
 * left-hand one.
 */
package app.adapter;

import com.norbeza.zhoumo.data.Discount;

import java.util.Comparator;

/**
 * Discount排序，按照weight值从大到小排列-逆序
 */
public class DiscountWeightComparator implements Comparator<Discount> {
    public final DiscountAdapter owner;

    public DiscountWeightComparator(DiscountAdapter discountAdapter) {
        this.owner = discountAdapter;
    }

    @Override
    public int compare(Discount lhs, Discount rhs) {
        // Swapping the operands reverses the order: for lhs weight 5 and rhs weight 2 it computes
        // 2 vs 5, giving -1, so the weight-5 discount sorts first.
        Integer left = Integer.valueOf(rhs.getWeight());
        Integer right = Integer.valueOf(lhs.getWeight());
        return left.compareTo(right);
    }
}

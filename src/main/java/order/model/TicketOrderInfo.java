/*
 * Holds a ticket order as a flat set of public string fields with getters and setters, filled by
 * callers and read for display. Dates and times stay as unparsed strings. A few accessors add
 * behaviour: refundability is stored as an int, the description can be split into lines, and the
 * ticket notice falls back to a fixed text when empty.
 */
package order.model;

import android.text.TextUtils;

public class TicketOrderInfo {

    public String name;
    public String phone;
    public String address;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Stores 1 for true and 0 for false.
     */
    public void setRefundable(boolean refundable) {
        this.refundable = refundable ? 1 : 0;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Splits on newlines, so "a\nb" gives ["a", "b"]. A null or empty description gives a single
     * empty string, so index 0 is always present. String.split drops trailing empty parts, so
     * "a\n" gives ["a"].
     */
    public String[] getDescriptionLines() {
        String[] lines = TextUtils.isEmpty(description) ? null : description.split("\\n");
        return lines == null ? new String[]{""} : lines;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String venue;
    public String category;
    public String banner;

    public int getQuantity() {
        return quantity;
    }

    public String description;
    /**
     * Starts at 0 until assigned.
     */
    public int quantity = 0;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundRule() {
        return refundRule;
    }

    public void setRefundRule(String refundRule) {
        this.refundRule = refundRule;
    }

    /**
     * Only 1 counts as refundable; any other stored value, such as 2, reads as false.
     */
    public boolean isRefundable() {
        return refundable == 1;
    }
    /**
     * Kept as an int so a raw 0 or 1 can be assigned directly as well as through setRefundable.
     */
    public int refundable;

    public String getRefundTime() {
        return refundTime;
    }

    public String refundTime;
    public String amount;
    public String refundRule;

    public String getQrCode() {
        return qrCode;
    }

    public String qrCode;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String status;
    public String orderNo;
    public String title;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String subtitle;
    public String date;
    public String tag;
    public String endTime;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTime() {
        return time;
    }

    public void setSeatInfo(String seatInfo) {
        this.seatInfo = seatInfo;
    }

    public String getLocation() {
        return location;
    }

    public void setTicketNotice(String ticketNotice) {
        this.ticketNotice = ticketNotice;
    }

    public String getTicketNotice() {
        // A null or empty notice returns a built-in text saying electronic tickets cannot be
        // returned or exchanged.
        return TextUtils.isEmpty(ticketNotice) ? "购票须知：\n" + "电子票不支持退换货" : ticketNotice;
    }

    public String ticketNotice;
    public String location;
    public String city;

    public String getStatus() {
        return status;
    }

    public String getProvider() {
        return provider;
    }

    public String provider;
    public String time;

    public String getDate() {
        return date;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String notice;

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSeatInfo() {
        return seatInfo;
    }

    public String seatInfo;
    public String cover;

    public String getCover() {
        return cover;
    }

    public String getRating() {
        return rating;
    }

    public String rating;

    public String getCity() {
        return city;
    }

    public void clearMessage() {
        // Sets an empty string rather than null, so callers that read message do not need a null
        // check after clearing.
        message = "";
    }

    public String message;
}

/*
 * Records one purchase (item type, order id, sku, state and epoch-millisecond time) for Firebase,
 * without extending KeyedRecord. The full constructor also stores a preformatted date string.
 */
package app.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.text.SimpleDateFormat;
import java.util.Locale;

@IgnoreExtraProperties
@SuppressWarnings({"unused"})
public class ItemPurchased {

    public String itemType;
    public String orderId;
    public String sku;
    public int purchaseState;
    public long purchaseTime;
    public String purchaseFormattedTime;

    public ItemPurchased() {

    }

    @Override
    public String toString() {
        return "ItemPurchased{" +
                "itemType='" + itemType + '\'' +
                ", orderId='" + orderId + '\'' +
                ", sku='" + sku + '\'' +
                ", purchaseState=" + purchaseState +
                ", purchaseTime=" + purchaseTime +
                ", purchaseFormattedTime='" + purchaseFormattedTime + '\'' +
                '}';
    }

    public ItemPurchased(String itemType, String orderId, String sku,
                         int purchaseState, long purchaseTime) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        // The yy-MM-dd pattern gives a two-digit year, month and day joined by dashes, in the
        // default time zone and locale. With the empty constructor this field stays null.
        this.purchaseFormattedTime = new SimpleDateFormat("yy-MM-dd",
                Locale.getDefault()).format(purchaseTime);
    }

}

/*
 * Stores sample channel-user, customer, item and price-policy rows, makes user 7 the current user,
 * then prints the name of the first sale customer, the item's name and its price through the
 * helper classes.
 */
package kd.occ.ocbmall.example;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbmall.business.channel.CustomerHelper;
import kd.occ.ocbmall.business.item.ItemHelper;
import kd.occ.ocbmall.business.order.OrderHelper;

/**
 * Saves a few rows through the host stand-in, logs user 7 in and calls a few jobs of each helper.
 */
public class MallExample {

    public static void main(String[] args) {
        save("bd_channeluser", "user", 7L, "channel", 100L);
        save("bd_customer", "name", "North Store", "channel", 100L);
        save("bd_item", "name", "Green Tea");
        save("bd_pricepolicy", "owner", 9L, "orderchannel", 100L, "itemid", 1L, "unit", 5L, "currency", 1L, "price", 10);
        // The first saved row ties user 7 to channel 100.
        RequestContext.get().setCurrUserId(7L);
        System.out.println("sale customers of user 7: " + CustomerHelper.getSaleCustomerById().get(0).getString("name"));
        // The price arguments reuse the price-policy values saved above (9, 100, 1, 5 and 1), with
        // 0 in fourth place.
        System.out.println(ItemHelper.getItemInfoById(1L).getString("name") + " costs " + OrderHelper.getPrice(9L, 100L, 1L, 0L, 5L, 1L));
    }

    /**
     * Field values come as name, value pairs, so the array needs an even length and a String at
     * each even index, or the loop throws.
     */
    private static void save(String entityName, Object... fieldValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entityName);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}

// Stand-in for a Tapjoy virtual-goods item (a billing service not rebuilt here): the stand-in store
// sells nothing, so no item is ever made by it.
package com.tapjoy;

public class VGStoreItem {
	public String getName() { return null; }
	public String getDescription() { return null; }
	public String getDatafileUrl() { return null; }
	public String getFullImageUrl() { return null; }
	public int getNumberOwned() { return 0; }
	public int getPrice() { return 0; }
	public String getProductID() { return null; }
	public String getThumbImageUrl() { return null; }
	public Object getThumbImage() { return null; }
	public String getVgStoreItemID() { return null; }
	public String getVgStoreItemTypeName() { return null; }
}

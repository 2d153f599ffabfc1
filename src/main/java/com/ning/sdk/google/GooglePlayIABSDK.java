/*
 * Runs Google Play in-app billing for one product at a time through a shared singleton, and hands
 * each consumed purchase to the native layer. onCreate must run first to bind the activity and
 * start helper setup. ReqItemInfo queries the inventory, and the inventory callback then either
 * consumes an item already owned, through PayEnd, or starts a purchase, through PayStart. A
 * finished purchase triggers a fresh query, which now finds the item owned and consumes it. The
 * consume callback then sends the purchase data and signature captured in handleActivityResult.
 * onDestroy disposes the helper, and every callback returns early once it is null.
 */
package com.ning.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.googlesdk.iab.util.IabHelper;
import com.googlesdk.iab.util.IabResult;
import com.googlesdk.iab.util.Inventory;
import com.googlesdk.iab.util.Purchase;
import com.googlesdk.iab.util.SkuDetails;
import com.ning.common.NativeBridge;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GooglePlayIABSDK {

	// (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
	public static final String TAG = "GooglePlayIABPlugin"; 
	/**
	 * Created lazily by getInstance. PayStart and PayEnd read the activity, helper and inventory
	 * through it, so the object in use must be this instance.
	 */
	private static GooglePlayIABSDK sInstance = null;
	
	private Activity mActivity;
	
    /**
             * Base64 编码的公钥。 进入开发者控制台后，移动到服务、应用和 API 页面后您就可以找到您的公钥。
     */ 
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    
    public static GooglePlayIABSDK getInstance() {
    	if (sInstance == null)
    		sInstance = new GooglePlayIABSDK();
    	 
    	return sInstance;
    }
    
	 /**
	  * Must run before any other method, because every billing call goes through the mHelper
	  * created here. Setup completes asynchronously, and its outcome is only logged.
	  */
	 public void onCreate(Activity inActivity, Bundle savedInstanceState) {
		 mActivity = inActivity;

		// 使用公钥创建 IabHelper
		 mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

		// 为应用开启调试日志。 在正式环境中要注释掉
		mHelper.enableDebugLogging(true);

		// 运行设置，会将用户连接到 Google Play 并确认购买是否可用
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "Setup finished.");

				if (!result.isSuccess()) {
				    Log.i(TAG, "Problem setting up in-app billing: " +  result);
					return;
				} else {
					Log.i(TAG, "Setup successful. ");
				}
			}
		});

	}
	 
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * 验证用户支付的有效负载所生成的字符串。 此字符串将与购买信息一起被发送，您使用的字
         * 符串中包含的任何身份验证信息应该适用于您的应用程序、购买用户的独特和附加的。
         * 1. 在您的应用程序购买之时生成字符串
         * 有几种方法可以做到这一点。 您可以在产品显示给用户时预先确定字符串，或在用户按下“购买”时
         * 执行此操作。 还应指定用户帐号，以便以后通过帐号更新购买的产品，满足一切其他约束。
         * 2. 验证字符串。
         * 验证从同一用户和帐号条目的所有者字符串生成同一字符串。 将电话号码转换为字符串验证是不好的，
         * 因为用户能用不同的电话号码买来重复量入商品。
         *
         * 注意：字符串中包含的购买信息不需要保密，所以不要使用任何随机的东西。 如果你这么干了，那么你会
         * 使你自己的帐户字段无法更新属于每个用户的未完成的购买。
         */

        return true;
    }
    
    /**
     * Opens the purchase screen for the product on the stored activity, passing strExtraVerifyInfo
     * as the developer payload. The result returns through handleActivityResult with RC_REQUEST
     * and then mPurchaseFinishedListener. If the launch throws, the exception is only printed, so
     * no listener fires.
     */
    public void PayStart(String strItemTypeId, String strExtraVerifyInfo) {
		Log.i(TAG, "PayStart " + strItemTypeId);

		 try {
			mHelper.launchPurchaseFlow(sInstance.mActivity, strItemTypeId, RC_REQUEST, 
		                mPurchaseFinishedListener, strExtraVerifyInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    // 将库存中的商品详情转换为 JSON 数组字符串
    private String inventoryToSkuJson(Inventory inventory) throws JSONException {
        // An empty inventory gives "[]". Otherwise there is one element per SkuDetails entry, in
        // map iteration order.
        JSONArray jsonSkuDetail = new JSONArray();
        for (Map.Entry<String, SkuDetails> entry : inventory.mSkuMap.entrySet()) {
            jsonSkuDetail.put(entry.getValue().getJson());
        }
        return jsonSkuDetail.toString();
    }

    IabHelper mHelper;
    
    /**
     * Splits on single spaces, so "gem_a gem_b" queries both items and makes gem_a the current
     * product. The leading true also asks for item details, which fill mSkuMap.
     */
    public void ReqItemInfo(String strItemTypeIdSet) {
        // 以空格分隔的商品 ID 列表，第一个为当前要购买的商品。
        List<String> sellItemList = Arrays.asList(strItemTypeIdSet.split(" "));

        Log.i(TAG, "Querying inventory.");
        currentProductId = sellItemList.get(0);
        try {
			mHelper.queryInventoryAsync(true, sellItemList, null,
			        mGotInventoryListener);
		} catch (Exception e) {
			Log.e(TAG, "Querying inventory Error.");
		}
    }

    /**
     * Consumes only when an inventory has already been queried and holds a purchase for
     * strItemKey. Otherwise it returns with no callback, so the native layer hears nothing.
     */
    public void PayEnd(String strItemKey) {
		Log.i(TAG, "PayEnd " + strItemKey);

		if(mInventory!=null)
		{
			// 查询库存以后，我们就知道是否拥有某些物品了。
			Purchase ownedPurchase = sInstance.mInventory.getPurchase(strItemKey);
			if (ownedPurchase != null) {
				try {
					sInstance.mHelper.consumeAsync(ownedPurchase, mConsumeFinishedListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }

    /**
     * mHelper is cleared even when dispose throws, so any listener that arrives later stops at its
     * null check.
     */
    public void onDestroy() {
        // 删除对象
        Log.i(TAG, "Destroying helper.");
        if (mHelper != null) {
        	try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
        	mHelper = null;
        }
    }
    
 // Listener that's called when we finish querying the items and subscriptions we own
    Inventory mInventory = null;
    /**
     * Copies both maps into a fresh Inventory, which the purchase listener later adds to. For
     * example, after a successful purchase the re-query finds currentProductId in mPurchaseMap, so
     * PayEnd consumes it instead of starting a second purchase.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.i(TAG, "Query inventory finished:" + result.getMessage());
			
        	// helper 已被释放时不再处理
            if (mHelper == null) 
            	return;
            
            if (result.isFailure()) {
            	return;
            }
            Log.i(TAG, "Query inventory was successful.");
			// 复制内部产品映射表为自己的上面。
            mInventory = new Inventory();
            mInventory.mSkuMap.putAll(inventory.mSkuMap);
            mInventory.mPurchaseMap.putAll(inventory.mPurchaseMap);

            if (result.isSuccess()) {
				Log.i(TAG, "查询成功, mSkuMap：" + inventory.mSkuMap);
				Log.i(TAG, "查询成功, mPurchaseMap：" + inventory.mPurchaseMap);
				
				Purchase ownedPurchase = inventory.mPurchaseMap.get(currentProductId);
				if (ownedPurchase != null ) {
					Log.i(TAG, "已经拥有：" + currentProductId);
		            PayEnd(currentProductId);
		            return;
				}
				PayStart(currentProductId, null);
            }    

        }
        
    };
	/**
	 * Set by ReqItemInfo from the first ID, and read by the listeners to know which product the
	 * current flow concerns.
	 */
	public String currentProductId = null;
    
    
    // 购买完成后的回调
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result );
        	// helper 已被释放时不再处理
            if (mHelper == null) return;
            
            if (result.isFailure()) {
            	Log.i(TAG, "支付失败");
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
            	Log.i(TAG, "验证失败");
            	return;
            }
            
            Log.i(TAG, "Purchase successful.");
            if(mInventory!=null)
            {
            	mInventory.addPurchase(purchase);
            }
            // Re-queries only this product. The inventory listener then finds it owned and passes
            // it to PayEnd for consumption.
            ReqItemInfo(currentProductId);
        }
    };

    public String currentPurchaseData = null;
    public String currentDataSignature = null;
    
    /**
     * Must be called from the host activity's result callback so the helper can complete the
     * purchase flow. The data and signature extras are kept here, and the consume listener sends
     * them later.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) 
    {

		boolean ret = mHelper.handleActivityResult(requestCode, resultCode, data);
		// 取消购买时 data 可能为 null
		if (data != null) {
			currentPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			currentDataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		}
		return ret;
	}
    
    
    // 消费完成后的回调，成功时把购买数据和签名交给原生层
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "Consumption finished: " + result);
        	// helper 已被释放时不再处理
            if (mHelper != null) {
	            if (result.isSuccess()) {
	                Log.i(TAG, "Consumption successful. Provisioning.");
	                // Passes 0 as the result code for success. A failed consumption is only
	                // logged, and nothing is sent to the native layer.
	                NativeBridge.getInstance().purchaseGooglePlayResult(0, currentPurchaseData, currentDataSignature);
	            }
	            Log.i(TAG, "End consumption flow.");
            }
        }
    };
}

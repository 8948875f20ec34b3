/*
 * Keeps gift products and gift-count options in a local model store, fetching each from the server
 * through the stored Request only when its table is empty. setRequest must be called before
 * loadData, and the fetches are asynchronous, so reads made just after may still see old rows.
 * displayGiftAnimation loads a product image with Universal Image Loader and adds four animated
 * ImageViews to the host layout. As each animation ends, a message to a main-thread handler
 * removes one non-ListView child from that host.
 */
package com.ixsatro.gameshow.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.GiftNumDescResultList;
import com.ixsatro.gameshow.http.rs.ProductResultList;
import com.ixsatro.gameshow.http.rs.ResultList;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GiftManager {

    private static final long GIFT_REFERSH_TIME = 1000;

    private static final String TAG = GiftManager.class.getSimpleName();

    public static final boolean DEBUG = false;

    public static final String FLAG_GIFT = "gift";

    /**
     * Currency type codes compared with Product.getCurrency_type; getGiftList and isNeedNotify
     * both filter on GIFT_YB.
     */
    public static final int GIFT_YB = 2;

    public static final int GIFT_XD = 1;

    public static final int GIFT_FREE = 9;

    public static final String FLOWER = "#@1#";

    public static final String UP = "#@2#";

    public static final String GIFT_PREFIX = "#@gift_";

    public static final String GIFT_SUFFIX = "_@#";

    public static final String GIFT = GIFT_PREFIX + "%d_%d_%d" + GIFT_SUFFIX;

    /**
     * Host layout for animated gift images; while it is null, displayGiftAnimation returns early
     * and the handler does nothing.
     */
    private RelativeLayout mGifImageContent;

    public Context mContext;

    private Request mRequest;

    public GiftManager(Context context) {
        mContext = context;
    }

    public void clearAllFreeGifts(Context context) {
    }

    public void setRequest(Request request) {
        mRequest = request;
    }
    public Request getRequest() {
        return mRequest;
    }

    /**
     * 本地没有礼物或礼物数量选项时从服务器加载
     */
    public void loadData() {
        // Products are fetched only when the table holds no rows at all, and options only when
        // none are stored.
        if (Product.count(Product.class) == 0) {
            loadGiftData(mRequest);
        }
        List<GiftNumberDesc> giftNumberList = getGiftNumberList();
        if (giftNumberList == null || giftNumberList.isEmpty()) {
            loadGiftOption(mRequest);
        }
    }

    public List<Product> getGiftList() {
        // Returns GIFT_YB products ordered by ORDERINDEX, which loadGiftData sets to each item's
        // position in the server list.
        return Product.find(Product.class, "CURRENCYTYPE = ? order by CURRENCYTYPE ASC, ORDERINDEX ASC ", String.valueOf(GIFT_YB));
    }

    public boolean isNeedNotify(Product p) {
        // Picks the single YB product with the highest NEEDYB, cast to int. The result is true
        // only when p has that product's id and the same non-empty need_yb text; for prices 10,
        // 100 and 50, only the 100 product qualifies.
        List<Product> list = Product.find(Product.class, "CURRENCYTYPE = " + GIFT_YB, null, null, "CAST(NEEDYB AS INT)  DESC", "1");
        if (list != null && !list.isEmpty()) {
            Product product = list.get(0);
            return !TextUtils.isEmpty(p.getNeed_yb()) && p.getNeed_yb().equals(product.getNeed_yb()) && p.getId() == product.getId();
        }
        return false;
    }

    public List<GiftNumberDesc> getGiftNumberList() {

        return GiftNumberDesc.listAll(GiftNumberDesc.class);
    }

    public void setGifImageContent(RelativeLayout content) {
        mGifImageContent = content;
    }

    /**
     * 展示礼物动画
     * 
     * @param giftId
     * @param cnt
     *            礼物数量
     */

    public void displayGiftAnimation(int giftId, int cnt) {
        // Nothing plays for a non-positive id or count, an unknown product, a free or XD gift, a
        // count below the product's start_play_gift_num, or a missing host.
        if (cnt <= 0 || giftId <= 0) {
            return;
        }
        Product product = getProduct(giftId);
        if (product == null) {
            return;
        }
        int currencyType = product.getCurrency_type();
        if (currencyType == GIFT_FREE || currencyType == GIFT_XD || cnt < product.getStart_play_gift_num()) {
            return;
        }
        if (mGifImageContent == null) {
            return;
        }
        String gift_gif = product.getImage();
        ImageUtils.getImageLoader().loadImage(gift_gif, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!TextUtils.isEmpty(imageUri)) {

                    // Each image is a square 60 dp on a side.
                    int w = AndroidUtils.dip2px(mContext, 60);
                    if (mGifImageContent !=null) {
                        int childCount = mGifImageContent.getChildCount();
                        // The limit is checked once per burst, before four images are added, so a
                        // host with 8 children grows to 12.
                        if (childCount < 12) {
                            // Ids run from 19990 plus the current child count; each image after
                            // the first is placed RIGHT_OF the previous id, so the four form one
                            // row.
                            int startId = 19990 + childCount;
                            for (int i = 0; i < 4; i++) {
                                ImageView image = new ImageView(mContext);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
                                image.setId(startId + i);
                                image.setImageBitmap(loadedImage);
                                // Each image gets one of the four animations at random, and all
                                // share mAnimListener.
                                Animation anim = AnimationUtils.loadAnimation(mContext, hot_anim_list[new Random().nextInt(4)]);
                                anim.setAnimationListener(mAnimListener);
                                image.startAnimation(anim);
                                if (i > 0) {
                                    params.addRule(RelativeLayout.RIGHT_OF,startId + i-1);
                                }
                                image.setTag("GifImage");
                                mGifImageContent.addView(image, params);
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    private int[] hot_anim_list = new int[] { R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4 };

    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Every finished animation asks for one removal, so each burst of four eventually
            // sends four messages.
            if (mGifImageContent != null) {
                mGifRemoveHandler.sendEmptyMessage(0);
            }
        }
    };

    private Handler mGifRemoveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
                if (mGifImageContent != null && mGifImageContent.getChildCount() > 0 ) {
                    int index = 0;
                    // Skips leading ListView children, then removes the first other child, which
                    // is not necessarily the image whose animation ended.
                    while (mGifImageContent.getChildAt(index) instanceof ListView) {
                        index++;
                    }
                    mGifImageContent.removeViewAt(index);
                }
        };
    };

    /**
     * Looks the product up by its stored id; null means it is not in the local table.
     */
    public Product getProduct(long giftId) {
        return Product.findById(Product.class, giftId);
    }

    /**
     * Only a successful, non-empty reply replaces the options. A "其他数量" entry with id -1 is
     * appended, which GiftDialog treats as the switch to keyboard entry, and all entries are saved
     * in one transaction.
     */
    public static void loadGiftOption(Request request) {
        request.getGiftNumberDesList(new ResultCallback<GiftNumDescResultList>() {
            @Override
            public void onCallback(GiftNumDescResultList result) {
                if (result.isSuccess() && !result.isEmpty()) {
                    ArrayList<GiftNumberDesc> list = (ArrayList) result.getResult_data();
                    GiftNumberDesc.deleteAll(GiftNumberDesc.class);
                    if (list != null && list.size() > 0) {
                        GiftNumberDesc giftDesc = new GiftNumberDesc();
                        giftDesc.setId(-1L);
                        giftDesc.setText("其他数量");
                        list.add(giftDesc);
                        GiftNumberDesc.saveInTx(list);
                    }

                }
            }
        });
    }

    /**
     * On success, every stored product is deleted even if the new list is empty. Each new item
     * gets its list position as order_index and has its image preloaded before the whole list is
     * saved in one transaction.
     */
    public static void loadGiftData(final Request request) {
        request.getProductList(0, null, new ResultCallback<ProductResultList>() {
            @Override
            public void onCallback(ProductResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Product> list = ((ResultList) result.getResult_data()).getResult();
                    Product.deleteAll(Product.class);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setOrder_index(i);
                            String url = list.get(i).getImage();
                            ImageUtils.getImageLoader().loadImage(url, null);
                            preLoadImg(url);
                        }
                        Product.saveInTx(list);
                    }
                }
            }
        });

    }

    /**
     * Empty URLs are skipped. FULL_FETCH allows a network fetch, and the image is prefetched into
     * both Fresco's bitmap cache and its disk cache.
     */
    public static void preLoadImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build();
            imagePipeline.prefetchToBitmapCache(imageRequest, null);
            imagePipeline.prefetchToDiskCache(imageRequest, null);
        }
    }

    public interface Callback {
        void onStart(long cnt);

        void onProgress(long progress);

        void onFinish();

    }
}

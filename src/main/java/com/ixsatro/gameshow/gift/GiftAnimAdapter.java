/*
 * Shows gift combo banners in a LinearLayout, with at most three rows on screen and any further
 * gifts waiting in a FIFO queue. doubleHit is the entry point. It adds a hit to a matching row or
 * queued entry when the hit comes within 3000 timestamp units of the previous one; otherwise it
 * starts a new row or queues the gift. setValue draws a row's name, text, gift image and combo
 * count, then restarts a 5-second timer whose Runnable removes the row. Removing a row moves
 * queued items into the free slots through notifyDataSetChanged. Each row view carries its Holder
 * as its tag, and rows are found again by that tag.
 */
package com.ixsatro.gameshow.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.ChatItem;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class GiftAnimAdapter {
    private Context mContext;
    /**
     * Gifts waiting for a free row, taken in arrival order by notifyDataSetChanged; doubleHit can
     * still raise an entry's count while it waits.
     */
    private Queue<ChatItem> mChatList;
    private DisplayImageOptions options;
    /**
     * One controller reference shared by all rows. setValue overwrites it on each render and also
     * reads it when deciding whether to reuse a row's current controller.
     */
    private DraweeController draweeController;
    /**
     * Parent of the row views; doubleHit and notifyDataSetChanged keep its child count at three or
     * fewer.
     */
    private LinearLayout mLlLayer;
    private Animation mAnimHitNum;
    /**
     * A single Animation instance, started on every newly added row.
     */
    private Animation mAnimIn;

    public GiftAnimAdapter(Context context, LinearLayout llParent) {
        this.mContext = context;
        mLlLayer = llParent;
        // The field is always null in a new instance, so the queue is always created here; it is
        // an unbounded deque used as a plain queue.
        if (mChatList == null) {
            mChatList = new LinkedBlockingDeque<ChatItem>();
        }
        mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Looks up the child views once into a Holder and stores that Holder as the view's tag.
     * doubleHit reads it back with getTag, and getOutAnim finds the row with findViewWithTag.
     */
    private View createView() {
        Holder holder = new Holder();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.gift_anim_item_view1, null, false);
        holder.rootView = itemView;
        holder.tvName = (TextView) itemView.findViewById(R.id.tv_name);
        holder.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        holder.imgGift = (SimpleDraweeView) itemView.findViewById(R.id.img_gift);
        holder.llHitNum = (LinearLayout) itemView.findViewById(R.id.ll_double_hit_num);
        holder.ivGift1 = (ImageView) itemView.findViewById(R.id.iv_double_hit_1);
        holder.ivGift2 = (ImageView) itemView.findViewById(R.id.iv_double_hit_2);
        holder.ivGift3 = (ImageView) itemView.findViewById(R.id.iv_double_hit_3);
        holder.ivGift4 = (ImageView) itemView.findViewById(R.id.iv_double_hit_4);
        holder.ivGift5 = (ImageView) itemView.findViewById(R.id.iv_double_hit_5);
        holder.ivGift6 = (ImageView) itemView.findViewById(R.id.iv_double_hit_6);
        itemView.setTag(holder);
        return itemView;
    }

    /**
     * Builds the Runnable that hides a row when its timer runs out. getOutAnim removes the row
     * itself and returns null, so run never starts an animation.
     */
    public Runnable getAction(final Holder holder) {
        return new Runnable() {

            @Override
            public void run() {
                Animation mAnimOut = getOutAnim(holder);
                if (mAnimOut != null) {
                    holder.rootView.startAnimation(mAnimOut);
                }
            }
        };
    }

    // Removes the holder's view right away and refills from the queue; no out animation is used.
    private Animation getOutAnim(Holder holder) {
        // The row may already be gone, because doubleHit removes expired rows without cancelling
        // their timer. This check makes that late timer do nothing rather than remove or refill a
        // second time. The match is by tag equality, and Holder does not override equals, so the
        // match is by identity.
        if (mLlLayer.findViewWithTag(holder) != null) {
            mLlLayer.removeView(holder.rootView);
            // Refills at once, so a queued gift takes the slot just freed.
            notifyDataSetChanged();
        }
        return null;
    }

    /**
     * Draws item into holder and makes it the holder's current item; called when a row is created
     * and again for each hit merged into it.
     */
    private void setValue(Holder holder, ChatItem item) {
        String username = item.name;
        // The viewer's own gifts (mine == 1) show a fixed label instead of the sender name.
        if (item.mine == 1)
            username = "您";

        holder.tvName.setText(username);
        // extend must be non-null here, or trim throws a NullPointerException.
        holder.tvContent.setText(item.extend.trim());
        // The combo count is drawn with one drawable per digit, named gif_num_<digit> and looked
        // up by name at run time. Slot 1 always holds the leading digit, and slots 2 to 6 are
        // shown only as far as the digit count needs; slot 1's own visibility is never changed
        // here.
        if (item.currentDoubleHit < 10) {// 一位连击
            holder.ivGift2.setVisibility(View.GONE);
            holder.ivGift3.setVisibility(View.GONE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);
        } else if (item.currentDoubleHit < 100) {// 二位连击
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.GONE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(resId);
        } else if (item.currentDoubleHit < 1000) {// 三位连击
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 100, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + (item.currentDoubleHit % 100) / 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + ((item.currentDoubleHit % 100) % 10),
                    "drawable", mContext.getPackageName());
            holder.ivGift3.setImageResource(resId);
        } else if (item.currentDoubleHit < 10000) {// 四位连击
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 1000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + (item.currentDoubleHit % 1000) / 100, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + ((item.currentDoubleHit % 1000) % 100) / 10,
                    "drawable", mContext.getPackageName());
            holder.ivGift3.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + ((item.currentDoubleHit % 1000) % 100) % 10,
                    "drawable", mContext.getPackageName());
            holder.ivGift4.setImageResource(resId);
        } else if (item.currentDoubleHit < 100000) {// 五位连击
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.GONE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 10000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + (item.currentDoubleHit % 10000) / 1000,
                    "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + (((item.currentDoubleHit % 10000) % 1000) / 100), "drawable",
                    mContext.getPackageName());
            holder.ivGift3.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + ((((item.currentDoubleHit % 10000) % 1000) % 100) / 10), "drawable",
                    mContext.getPackageName());
            holder.ivGift4.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + (((item.currentDoubleHit % 10000) % 1000) % 100) % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift5.setImageResource(resId);
        } else if (item.currentDoubleHit < 1000000) {// 六位连击
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.VISIBLE);
            int resId = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 100000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(resId);

            resId = mContext.getResources().getIdentifier("gif_num_" + (item.currentDoubleHit % 100000) / 10000,
                    "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + (((item.currentDoubleHit % 100000) % 10000) / 1000), "drawable",
                    mContext.getPackageName());
            holder.ivGift3.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + ((((item.currentDoubleHit % 100000) % 10000) % 1000) / 100), "drawable",
                    mContext.getPackageName());
            holder.ivGift4.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + (((((item.currentDoubleHit % 100000) % 10000) % 1000) % 100) / 10), "drawable",
                    mContext.getPackageName());
            holder.ivGift5.setImageResource(resId);

            resId = mContext.getResources().getIdentifier(
                    "gif_num_" + ((((item.currentDoubleHit % 100000) % 10000) % 1000) % 100) % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift6.setImageResource(resId);
        } else {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.VISIBLE);
            holder.ivGift1.setImageResource(R.drawable.gif_num_9);
            holder.ivGift2.setImageResource(R.drawable.gif_num_9);
            holder.ivGift3.setImageResource(R.drawable.gif_num_9);
            holder.ivGift4.setImageResource(R.drawable.gif_num_9);
            holder.ivGift5.setImageResource(R.drawable.gif_num_9);
            holder.ivGift6.setImageResource(R.drawable.gif_num_9);

        }

        // A bundled drawable named gift_<productId> takes priority over the item's image URL.
        Uri uri = getProductUri(item.productId);
        if (null == uri) {
            LogUtils.i("test", "url = " + item.imgUrl);
            // With no bundled drawable, the image loads straight from imgUrl; imgUrl must be
            // non-null here, since Uri.parse rejects null.
            uri = Uri.parse(item.imgUrl);
            LogUtils.i("test", "uri = " + uri);
            holder.imgGift.setImageURI(uri);
        } else {
            // If the row already showed an item with the same imgUrl, it keeps its current
            // controller instead of building a new one. The non-null test is on the shared field,
            // not on this row's controller.
            if (draweeController != null && holder.item != null && item.imgUrl.equals(holder.item.imgUrl)) {
                draweeController = holder.imgGift.getController();
            } else {
                draweeController = Fresco.newDraweeControllerBuilder().setUri(uri) // 设置你的Uri
                        .setAutoPlayAnimations(true) // 设置加载图片完成后是否直接进行播放
                        .setOldController(holder.imgGift.getController()).build();
            }
            // If that same image's animation is still running, the controller is left in place so
            // the animation carries on instead of restarting. In every other case the chosen
            // controller is set on the view.
            if (holder.item != null && item.imgUrl.equals(holder.item.imgUrl) && draweeController != null
                    && draweeController.getAnimatable() != null && draweeController.getAnimatable().isRunning()) {
            } else {
                holder.imgGift.setController(draweeController);
            }

        }
        // This is set only after the comparisons above, which need the row's previous item.
        holder.item = item;
        // Removing the pending callback before posting again restarts the 5-second countdown, so a
        // row stays up 5 seconds after its last hit, not its first.
        if (null == holder.action) {
            holder.action = getAction(holder);
        } else {
            holder.rootView.removeCallbacks(holder.action);
        }
        holder.rootView.postDelayed(holder.action, 5000);
    }

    private Uri getProductUri(int productid) {
        int resId = mContext.getResources().getIdentifier("gift_" + productid, "drawable", mContext.getPackageName());
        Uri uri = null;
        if (resId != 0) {
            uri = Uri.parse("res://drawable/" + resId);
        }
        return uri;
    }

    public void doubleHit(ChatItem newItem) {
        // Only gifts (type 8) or items already carrying a count of 2 or more go on. Non-gifts
        // never match in isSameItem, so each one always gets its own row or queue entry.
        if (newItem.type == 8 || newItem.currentDoubleHit >= 2) {

            boolean hasView = false;
            // Searches the rows for the same gift. On a miss, holder ends as the last row's
            // holder, so it is read only when hasView is true.
            int count = mLlLayer.getChildCount();
            Holder holder = null;
            for (int i = 0; i < count; i++) {
                View mChild = mLlLayer.getChildAt(i);
                holder = (Holder) mChild.getTag();
                if (isSameItem(holder.item, newItem)) {
                    hasView = true;
                    break;
                }
            }
            if (hasView) {// 找到连击的人
                // Within the window, the row's count goes up by one and its timestamp moves
                // forward, so a steady stream of hits keeps one combo going. With a stored
                // timestamp of 10000, a hit at 12999 merges (13000 > 12999), but a hit at 13000
                // does not. The count rises by one per hit, whatever count newItem carries.
                if (holder.item.timestamp + 3000 > newItem.timestamp) {
                    holder.item.currentDoubleHit++;
                    holder.item.timestamp = newItem.timestamp;
                    setValue(holder, holder.item);
                    return;
                } else {
                    // The hit came too late to extend the combo, so the old row is removed now and
                    // the hit is handled below as a new combo. getOutAnim's refill may use the
                    // freed slot first, and then the hit goes to the queue.
                    Animation mAnimOut = getOutAnim(holder);
                    if (mAnimOut != null) {
                        holder.rootView.startAnimation(mAnimOut);
                    }
                }
            }
            // The row gets a new ChatItem filled by newItem.copy rather than newItem itself, and
            // later hits increment that object.
            if (mLlLayer.getChildCount() < 3) {
                View Itemview = createView();
                mLlLayer.addView(Itemview);
                ChatItem temp = new ChatItem();
                newItem.copy(temp);
                setValue((Holder) Itemview.getTag(), temp);
                Itemview.startAnimation(mAnimIn);
            } else {
                // All slots are busy: merge into a queued combo or queue a new one
                boolean hassinda = false;
                // Merges only into the first queued entry that matches and is within the window. A
                // matching entry that is too old is passed over, and the hit is then queued as a
                // separate entry.
                Iterator<ChatItem> it = mChatList.iterator();
                while (it.hasNext()) {
                    ChatItem item = it.next();
                    if (isSameItem(item, newItem)) {
                        if (item.timestamp + 3000 > newItem.timestamp) {
                            item.currentDoubleHit++;
                            item.timestamp = newItem.timestamp;
                            hassinda = true;
                            break;
                        }
                    }
                }
                if (!hassinda) {
                    ChatItem temp = new ChatItem();
                    newItem.copy(temp);
                    mChatList.add(temp);
                }
            }
        }
    }

    /**
     * Fills free rows, up to three, from the head of the queue and stops at the first empty poll.
     * With one row showing it polls at most twice; with three showing it polls nothing.
     */
    private void notifyDataSetChanged() {
        int mmCount = mLlLayer.getChildCount();
        for (int i = 0; i < (3 - mmCount); i++) {
            ChatItem item = mChatList.poll();
            if (item != null) {
                View Itemview = createView();
                mLlLayer.addView(Itemview);
                setValue((Holder) Itemview.getTag(), (item));
                Itemview.startAnimation(mAnimIn);
            } else {
                break;
            }
        }

    }

    /**
     * Drops only the queued gifts. Rows already on screen stay until their timers run out, and the
     * refill finds nothing to add.
     */
    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds a row's view references and its state. item is the ChatItem the row shows, changed in
     * place by merged hits. action is the hide Runnable, built once and posted again on each
     * update.
     */
    static final class Holder {
        TextView tvName;
        TextView tvContent;
        SimpleDraweeView imgGift;
        LinearLayout llHitNum;
        ImageView ivGift1;
        ImageView ivGift2;
        ImageView ivGift3;
        ImageView ivGift4;
        ImageView ivGift5;
        ImageView ivGift6;
        View rootView;
        ChatItem item;
        Runnable action;
    }

    /**
     * Two gift items (type 8) match when they have the same name, productId and quantity. A null on either side
     * never matches, and name must not be null on item1.
     */
    private boolean isSameItem(ChatItem item1, ChatItem item2) {
        if (item1==null||item2==null)return false;
        boolean isGift1 = item1.type == 8 ? true : false;
        boolean isGift2 = item2.type == 8 ? true : false;
        boolean isName = item1.name.equals(item2.name) ? true : false;
        boolean isProductId = (item1.productId == item2.productId) ? true : false;
        boolean isQuantity = (item1.quantity == item2.quantity) ? true : false;
        return isGift1 && isGift2 && isName && isProductId && isQuantity;
    }
}

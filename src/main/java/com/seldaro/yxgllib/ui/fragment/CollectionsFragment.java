/*
 * Shows the user's favorites in a MessagePage list with refresh and load more, opening a detail
 * screen on tap and removing a favorite after a long press and a confirmation. A refresh requests
 * with null cursors, while a load more sends the mTop and mBottom cursors saved from the last
 * successful list reply (command 1807). Each removal records its request id against the topic id
 * in mRequestMap, so that the matching 1806 reply removes the right row and replies with request
 * ids that were not recorded are ignored.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.adapter.CollectionsAdapter;
import com.seldaro.yxgllib.ui.widget.BottomListDialog;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.seldaro.yxgllib.utils.DialogUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 收藏所有功能的Fragement.
*
 */
public class CollectionsFragment extends NewBaseActivity implements View.OnClickListener,MessagePage.MessagePageDataSource{

    private CollectionsAdapter mAdapter;
    private ImageView mBack;
    private MessagePage mMessage;
    private CSProto.PagingParam mTop;
    private CSProto.PagingParam mBottom;
    
    /**
     * Maps a pending removal's request id to its topic id; an entry is taken out when its
     * successful-transport reply is handled.
     */
    private ConcurrentHashMap<Integer,Integer> mRequestMap = new ConcurrentHashMap<Integer, Integer>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collections);
        setConvertView(R.id.collection_parent);
        applySkin();
    }
    @Override
    public void onActivityDisplayFinished() {
        super.onActivityDisplayFinished();
        init();
        applySkin();
        
        //set left slash to exit
        setSlashFunction(0, R.id.collection_parent);
    }
    
    private void init() {
        mBack = (ImageView) findViewById(R.id.ivBack);
        mMessage = (MessagePage) findViewById(R.id.messagePage);
        mMessage.setEmptyIcon(R.drawable.icon_failed);
        mMessage.setEmptyViewEnable(false);
        mAdapter = new CollectionsAdapter(getContext());        
        
        // set Adapter
        mMessage.setAdapter(mAdapter);
        
        mMessage.setDataSource(this);
        mMessage.performRefresh();
        mBack.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mMessage.setOnListViewItemClickListener(new MessagePage.OnListViewItemClickListener() {
            
            @Override
            public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so the header count is subtracted first; a
                // null item does nothing.
                CSProto.FavoriteItem item = (CSProto.FavoriteItem) mAdapter.getItem(position - mMessage.getHeaderViewsCount());
                if (item != null) {
                    // Game-dimension favorites open the article detail screen and every other
                    // dimension opens the community detail screen, both by topic id.
                    if (item.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                        IntentForwardUtils.gotoArticleDetailActivity(getContext(),item.getTopic().getTid(), false);
                    } else {
                        IntentForwardUtils.gotoCommunityDetailActivity(getContext(),item.getTopic().getTid(),item.getTopic().getBrief(),false);
                    }
                }
            }
        });
        
        mMessage.setOnListItemLongClickListner(new MessagePage.OnListItemLongClickLisnter() {
            
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CSProto.FavoriteItem item = (CSProto.FavoriteItem) mAdapter.getItem(position- mMessage.getHeaderViewsCount());
                if (item != null) {
                    // The sheet has a single option, so the click callback ignores its position
                    // and always goes on to the delete confirmation.
                    String[] optionItem =  {getString(R.string.msg_center_del)};
                    BottomListDialog bottomListDialog = new BottomListDialog(getContext());
                    bottomListDialog.setData(optionItem);
                    bottomListDialog.setOnItemClick(new BottomListDialog.OnContentClickListener() {
                        
                        @Override
                        public void onContentItemClick(int position) {   
                            showDelete(item);
                        }
                    });
                    bottomListDialog.show();
                }
                
            }
        });
    }
    
    private void showDelete(final CSProto.FavoriteItem favoriteItem){
        DialogUtils.show2BtnDialog(getContext(), getString(R.string.sure_for_delete),
                getString(R.string.sure_to_delete), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        // Both branches send the same removal and differ only in the dimension:
                        // game favorites use BODY_DIMEN_GAME and all others BODY_DIMEN_USER; the
                        // returned request id is stored so the reply can be matched.
                        if (favoriteItem.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                            int requestId =  HttpHelper.cancleCollection(mHandler,CSProto.eBodyType.BODY_TYPE_COMMUNITY, favoriteItem.getTopic().getTid(),favoriteItem.getTopic().getTitle(),CSProto.eBodyDimen.BODY_DIMEN_GAME);
                            mRequestMap.put(requestId, favoriteItem.getTopic().getTid());
                        } else {
                            int requestId =  HttpHelper.cancleCollection(mHandler,CSProto.eBodyType.BODY_TYPE_COMMUNITY, favoriteItem.getTopic().getTid(),favoriteItem.getTopic().getTitle(),CSProto.eBodyDimen.BODY_DIMEN_USER);
                            mRequestMap.put(requestId, favoriteItem.getTopic().getTid());
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                            
                    }
                });        
    }
    @Override
    public void onClick(View v) {
       
    }
    @Override
    public boolean doLoadMore() {
        getData(CSProto.eSlide.SLIDE_UP);
        return true;
    }
    
    @Override
    public boolean doRefresh() {
        getData(CSProto.eSlide.SLIDE_DOWN);
        return true;
    }
    
    
    private void getData(CSProto.eSlide slide) {
        // A refresh starts from the top with null cursors; any other slide resumes from the stored
        // cursors.
        if (slide == CSProto.eSlide.SLIDE_DOWN) {
            HttpHelper.getCollectionsList(mHandler, slide, null, null);
        } else {
            HttpHelper.getCollectionsList(mHandler, slide, mTop, mBottom);           
        }
    }
    
    @Override
    protected void handleHttpResponse(Message msg) {
        // Any reply, including a network failure, dismisses the progress dialog opened by a
        // removal.
        removeProgressDialog();
        if (checkNetworkMsg(msg)) {
            if (msg.arg1 == 1807) {
                CSProto.GetFavoriteListSC sc = (CSProto.GetFavoriteListSC) msg.obj;
                if (sc != null && sc.getRet().getNumber() == 1) {
                    // An empty reply leaves the adapter's rows untouched and passes false as the
                    // first argument to completeRefresh; the cursors are still updated below.
                    if (sc.getItemsList() == null || sc.getItemsList().size()==0) {
                        mMessage.completeRefresh(false,true);
                    } else {
                        // The adapter's second argument is true only when the reply's slide is
                        // SLIDE_DOWN, that is, the answer to a refresh.
                        mAdapter.setDataList(sc.getItemsList(), sc.getSlide()==CSProto.eSlide.SLIDE_DOWN);
                        mMessage.completeRefresh(sc.getItemsList().size()>0?true:false, true);
                    }
                    mTop = sc.getTop();
                    mBottom = sc.getBottom();
                } else {
                    mMessage.completeRefresh(true,false);
                }
            } else if (msg.arg1 == 1806) {
                // Only replies whose arg2 matches a recorded request id are handled; the entry is
                // removed first, so a repeated reply for the same id is ignored.
                if (mRequestMap.containsKey(msg.arg2)) {
                    int tid = mRequestMap.remove(msg.arg2);
                    CSProto.RemoveFavoriteSC sc = (CSProto.RemoveFavoriteSC) msg.obj;
                    if (sc != null && sc.getRet().getNumber() == 1) {
                        Toast.makeText(getContext(), R.string.dalete_post_suc, Toast.LENGTH_SHORT).show();
                        mAdapter.deleteFavoriteItem(tid);
                    } else {
                        Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            if (msg.obj != null) {
                int cmd = (Integer) msg.obj;
                // A failed list request is reported and still passed to completeRefresh with the
                // same arguments as an unsuccessful list reply.
                if (cmd == 1807) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
                    mMessage.completeRefresh(true,false);
                } else if (cmd == 1806) {
                    Toast.makeText(getContext(), WBApplication.getSelf().getString(R.string.network_erro), Toast.LENGTH_SHORT).show();                        
                }
            }
        }
    }

}

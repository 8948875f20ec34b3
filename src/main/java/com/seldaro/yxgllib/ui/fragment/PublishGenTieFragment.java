/*
 * Activity screen for writing a reply to the forum thread whose id arrives in the launching
 * intent, with text that can hold bracketed emoji tags and up to three local images. Views are
 * bound and listeners attached in init, which runs from onActivityDisplayFinished rather than
 * onCreate, and a saved draft of type 3 for the same thread is restored there. Picking an image
 * records the target slot, opens the system picker, and fills that slot when the result returns;
 * mSelectedImageList and each slot's view tag keep the chosen paths in step. Publishing validates
 * the text, hands it to PostMessageManager and closes shortly after, while leaving with text or
 * images saves a draft in the background.
 */
package com.seldaro.yxgllib.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.data.DraftData;
import com.seldaro.yxgl.data.DraftDataMananger;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.manager.EmoManager;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.ui.widget.EmojView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.WLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发表跟帖
 */
public class PublishGenTieFragment extends NewBaseActivity {

	/**
	 * Request code passed to startActivityForResult in addImage and matched in onActivityResult to
	 * recognise the picker's answer.
	 */
	public static final int REQUEST_ALBUMS_IMAGE = 1;

	/**
	 * Intent extra keys read in getArugment: thread id, host flag and last-page flag, all
	 * forwarded to publishCommunityPost.
	 */
	public final static String KEY_TID = "tid";

	public final static String KEY_IS_HOST = "is_host";

	public final static String KEY_IS_LAST_PAGE = "last_page";

	private int mTid;

	private ImageView mBtnBack;

	private TextView mBtnPublish;

	private EditText mContent;

	private ImageView mAddImage1;

	private ImageView mAddImage2;

	private ImageView mAddImage3;

	private ImageView mDelImage1;

	private ImageView mDelImage2;

	private ImageView mDelImage3;

	private FrameLayout mRlImageOne;

	private FrameLayout mRlImageTwo;

	private FrameLayout mRlImageThree;

	private ImageView mAddImageBtn;

	private EmojView mEmojView;

	private ImageView mOpenEmoj;

	private ImageView mOpenPic;

	private RelativeLayout mPicArea;

	private RelativeLayout mTopMask;

	private RelativeLayout mBottomMask;

	private boolean bHost;

	private boolean mIsLastPage;

	/**
	 * Slot (1 to 3) that the next picked image fills; chooseImage sets it before launching the
	 * picker and setImage reads it when the result comes back.
	 */
	private int mCurrentSelectImagePos = 1;

	/**
	 * Local paths of the chosen images in the order they were added, not slot order; sent with the
	 * post and stored in drafts.
	 */
	private List<String> mSelectedImageList = new ArrayList<String>();

	private static final int SELECT_IMGE_POS1 = 1;

	private static final int SELECT_IMGE_POS2 = 2;

	private static final int SELECT_IMGE_POS3 = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_gentie_layout);
		getWindow().setBackgroundDrawableResource(R.color.ding_color_normal);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	@Override
	public void handleHttpResponse(Message msg) {
	}

	@Override
	public void onBackPressed() {
		// Back closes the innermost panel first: the emoji panel, then the picture area, and only
		// when neither is open does it save a draft and leave.
		if (mEmojView.isOpened()) {
			mOpenEmoj.setSelected(false);
			mEmojView.closeEmoView();
		} else if (mPicArea.getVisibility() == View.VISIBLE) {
			mOpenPic.setSelected(false);
			mPicArea.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(mContent.getText().toString().trim())
					|| (mSelectedImageList != null && mSelectedImageList.size() != 0)) {
				saveDraft();
			}
			super.onBackPressed();
		}
	}

	private void getArugment() {
		if (getIntent() != null) {
			// Missing extras fall back to tid 0 and false flags.
			mTid = getIntent().getIntExtra(KEY_TID, 0);
			bHost = getIntent().getBooleanExtra(KEY_IS_HOST, false);
			mIsLastPage = getIntent().getBooleanExtra(KEY_IS_LAST_PAGE, false);
		}
	}

	private void init() {
		getArugment();
		mBtnBack = (ImageView) findViewById(R.id.cancel);
		mBtnPublish = (TextView) findViewById(R.id.publish);
		mContent = (EditText) findViewById(R.id.content);
		mAddImage1 = (ImageView) findViewById(R.id.addimage1);
		mAddImage2 = (ImageView) findViewById(R.id.addimage2);
		mAddImage3 = (ImageView) findViewById(R.id.addimage3);
		mDelImage1 = (ImageView) findViewById(R.id.del_image1);
		mDelImage2 = (ImageView) findViewById(R.id.del_image2);
		mDelImage3 = (ImageView) findViewById(R.id.del_image3);
		mAddImageBtn = (ImageView) findViewById(R.id.addImageBtn);
		mEmojView = (EmojView) findViewById(R.id.emojiView);
		mOpenEmoj = (ImageView) findViewById(R.id.expression);
		mOpenPic = (ImageView) findViewById(R.id.pic);
		mPicArea = (RelativeLayout) findViewById(R.id.imageArea);
		initEmo();
		initOpenPic();

		mContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WLog.d("phil", "** click edittext ** ");
				mOpenPic.setSelected(false);
				mOpenEmoj.setSelected(false);
				mEmojView.closeEmoView();
				mPicArea.setVisibility(View.GONE);
				Utils.showSoftKeyBoard(mContent);

			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A draft is saved only when the trimmed text is non-empty or at least one image
				// is chosen, so an untouched screen leaves any earlier draft alone.
				if (!TextUtils.isEmpty(mContent.getText().toString().trim())
						|| (mSelectedImageList != null && mSelectedImageList.size() != 0)) {
					saveDraft();
				}
				finish();
			}
		});

		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden after sendContent even when validation rejects the text
				// and the screen stays open.
				sendContent();
				Utils.hideSoftKeyBoard(mContent);
			}
		});

		mAddImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Listeners pass zero-based indexes to chooseImage, while the delete listeners
				// pass one-based slot numbers to delPic.
				chooseImage(0);
			}
		});

		mAddImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseImage(1);
			}
		});

		mAddImage3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseImage(2);
			}
		});

		mDelImage1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delPic(1);
			}
		});

		mDelImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delPic(2);
			}
		});

		mDelImage3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delPic(3);
			}
		});

		// draft type 3: reply to a forum post
		DraftData draftData = DraftDataMananger.getInstance().getDraftDataByType(3);
		// The draft is reused only when it belongs to this thread; a draft for another tid is
		// ignored and stays stored.
		if (draftData != null && draftData.mObjectId == mTid) {
			mContent.setText(draftData.mDraftContent);
			if (draftData.mLocalImagePath != null && draftData.mLocalImagePath.size() != 0) {
				mSelectedImageList.clear();
				mSelectedImageList.addAll(draftData.mLocalImagePath);

				// Draft images are placed into slots by list order, so the first path goes to slot
				// 1, the second to slot 2 and any later one to slot 3.
				for (int i = 0; i < mSelectedImageList.size(); i++) {
					loadDraftImage(mSelectedImageList.get(i), i);
				}
			}
		}

		lazyShowKeyboard();
	}

	private void saveDraft() {
		// Draft type 3 marks a reply to a forum post; the thread id is stored as the object id so
		// init can match it later.
		final DraftData draftData = new DraftData(
				3,
				"",
				mContent.getText().toString().trim(),
				mSelectedImageList, 0,
				mTid);

		// The save runs on the shared thread pool, so the success toast below appears before the
		// save has finished.
		AppThreadPoolService.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				DraftDataMananger.getInstance().saveDraftBeforeDel(draftData);
			}
		});
		Toast.makeText(getContext(), getString(R.string.publish_draft_save_suc), Toast.LENGTH_LONG).show();
	}

	private void loadDraftImage(String imgPath, int pos) {
		if (pos == 0) {
			setCommentThunilImage(imgPath, mAddImage1, mDelImage1);
		} else if (pos == 1) {
			setCommentThunilImage(imgPath, mAddImage2, mDelImage2);
		} else {
			setCommentThunilImage(imgPath, mAddImage3, mDelImage3);
		}
	}

	private void setCommentThunilImage(String imgPath, ImageView picView, ImageView delView) {
		ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(imgPath), picView,
				ImageLoaderUtils.sNormalOption);
		// The tag keeps the local path so delPic and setImage can remove exactly this entry from
		// mSelectedImageList.
		picView.setTag(imgPath);
		delView.setVisibility(View.VISIBLE);
	}

	private void chooseImage(int size) {
		// Maps index 0 to slot 1 and 1 to slot 2; any other value, not only 2, selects slot 3.
		if (size == 0) {
			mCurrentSelectImagePos = SELECT_IMGE_POS1;
		} else if (size == 1) {
			mCurrentSelectImagePos = SELECT_IMGE_POS2;
		} else {
			mCurrentSelectImagePos = SELECT_IMGE_POS3;
		}
		addImage();
	}

	private void initOpenPic() {
		mOpenPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOpenPic.setSelected(true);
				mOpenEmoj.setSelected(false);
				Utils.hideSoftKeyBoard(mContent);
				mPicArea.setVisibility(View.VISIBLE);
				mEmojView.closeEmoView();
				Utils.hideSoftKeyBoard(mContent);
			}
		});
	}

	private void initEmo() {
		mOpenEmoj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOpenPic.setSelected(false);
				mOpenEmoj.setSelected(true);
				Utils.hideSoftKeyBoard(mContent);
				if (mEmojView.isOpened()) {
					mEmojView.closeEmoView();
					mOpenEmoj.setSelected(false);
				} else {
					mEmojView.openEmoView();
				}
				mPicArea.setVisibility(View.GONE);
			}
		});
		mEmojView.setOnEmoItemClickLinstener(new EmojView.OnEmoItemClickLinstener() {

			@Override
			public void onEmoItemClick(EmoManager.EmoItem emoItem) {
				if (emoItem != null) {
					// Inserts the emoji's text at the cursor rather than appending it at the end.
					mContent.getText().insert(mContent.getSelectionStart(), emoItem.emoText);
				}
			}

			@Override
			public void onDeleteEmojiClick() {
				if (!TextUtils.isEmpty(mContent.getText().toString().trim())) {
					int index = mContent.getSelectionStart();
					// With the cursor at the very start there is nothing before it to delete.
					if (index <= 0) {
						return;
					}

					Editable editable = mContent.getText();
					// an emoji is written as "[name]", so delete it as a whole
					if (editable.toString().substring(index - 1, index).equals("]")) {
						// Widens a window ending at the cursor one character at a time until it
						// holds both brackets; for "hi[smile]" with the cursor at 9 this stops at
						// i = 7 and deletes "[smile]" in one step.
						for (int i = 1; i <= index; i++) {
							if (editable.toString().substring(index - i, index).contains("[")
									&& editable.toString().substring(index - i, index).contains("]")) {
								editable.delete(index - i, index);
								return;
							}
						}
					} else {
						// Any other character before the cursor is removed singly.
						editable.delete(index - 1, index);
					}
				}

			}
		});

	}

	private void delPic(int postion) {
		// Slot 3 and slot 2 are matched exactly; any other number resets slot 1. The slot's tag
		// names the path to drop from the list.
		if (postion == 3) {
			mAddImage3.setImageResource(R.drawable.publish_gentie_add_image);
			mDelImage3.setVisibility(View.GONE);
			String imageUrl = (String) mAddImage3.getTag();
			mSelectedImageList.remove(imageUrl);
		} else if (postion == 2) {
			mAddImage2.setImageResource(R.drawable.publish_gentie_add_image);
			mDelImage2.setVisibility(View.GONE);
			String imageUrl = (String) mAddImage2.getTag();
			mSelectedImageList.remove(imageUrl);
		} else {
			mAddImage1.setImageResource(R.drawable.publish_gentie_add_image);
			mDelImage1.setVisibility(View.GONE);
			String imageUrl = (String) mAddImage1.getTag();
			mSelectedImageList.remove(imageUrl);
		}
	}

	private void sendContent() {
		String content = mContent.getText().toString().trim();
		// count emoji tags of the form "[name]"
		Pattern p = Pattern.compile("\\[(\\S+?)\\]");
		Matcher m = p.matcher(content);
		int emojiNum = 0;
		while (m.find()) {
			emojiNum = emojiNum + 1;
		}
		// More than 10 emoji tags is rejected before the empty check, so an over-limit message
		// wins over an empty-content message.
		if (emojiNum > 10) {
			Toast.makeText(getContext(), R.string.most_emoji_num, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(getContext(), getString(R.string.publish_content_not_empty), Toast.LENGTH_LONG)
					.show();
		} else {
			// Guards the publish button against repeated taps before the post is handed off.
			Utils.avoidDuplicateSubmit(mBtnPublish);

			PostMessageManager.getInstance().publishCommunityPost(mTid, mSelectedImageList, content,
					bHost, mIsLastPage);
			// The screen closes only after a successful hand-off; rejected input keeps it open for
			// editing.
			lazyCloseFragment();
		}
	}

	private void lazyCloseFragment() {
		// mHandler comes from the base activity; finish runs 200 ms later instead of at once.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 200L);
	}

	private void lazyShowKeyboard() {
		// Waits 500 ms so the keyboard is requested once the screen has settled.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Utils.showSoftKeyBoard(mContent);
			}
		}, 500L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code is ignored.
		if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == RESULT_OK) {
			Uri uri = data.getData();
			if (uri == null) {
				// A result without a URI shows only a debug toast and leaves the slots unchanged.
				Utils.toastDebugMsg(getString(R.string.insert_pic_error));
			} else {
				String imgPath = CommonUtils.getPath(uri, this);
				setImage(imgPath);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Utils.hideSoftKeyBoard(mContent);
	}

	private void setImage(String imgPath) {
		// The new path is appended first; if the slot already showed its delete button it held an
		// image, whose tagged path is then removed so the slot is replaced, not doubled.
		mSelectedImageList.add(imgPath);
		switch (mCurrentSelectImagePos) {
		case SELECT_IMGE_POS1:
			if (mDelImage1.getVisibility() == View.VISIBLE) {
				mSelectedImageList.remove(mAddImage1.getTag());
			}
			ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(imgPath), mAddImage1,
					ImageLoaderUtils.sNormalOption);
			mAddImage1.setTag(imgPath);
			mAddImage1.setVisibility(View.VISIBLE);
			mDelImage1.setVisibility(View.VISIBLE);
			break;
		case SELECT_IMGE_POS2:
			if (mDelImage2.getVisibility() == View.VISIBLE) {
				mSelectedImageList.remove(mAddImage2.getTag());
			}
			ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(imgPath), mAddImage2,
					ImageLoaderUtils.sNormalOption);
			mAddImage2.setTag(imgPath);
			// Filling slot 2 also shows slot 1, and filling slot 3 shows all three and hides the
			// add button, since every slot is then in use.
			mAddImage1.setVisibility(View.VISIBLE);
			mAddImage2.setVisibility(View.VISIBLE);
			mDelImage2.setVisibility(View.VISIBLE);
			break;
		case SELECT_IMGE_POS3:
			if (mDelImage3.getVisibility() == View.VISIBLE) {
				mSelectedImageList.remove(mAddImage3.getTag());
			}
			ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(imgPath), mAddImage3,
					ImageLoaderUtils.sNormalOption);
			mAddImage3.setTag(imgPath);
			mAddImage1.setVisibility(View.VISIBLE);
			mAddImage2.setVisibility(View.VISIBLE);
			mAddImage3.setVisibility(View.VISIBLE);
			mDelImage3.setVisibility(View.VISIBLE);
			mAddImageBtn.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void addImage() {
		// Asks a gallery app for one image from external storage; the answer arrives in
		// onActivityResult under REQUEST_ALBUMS_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
	}
}

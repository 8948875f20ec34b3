/*
 * Builds a post for one game and hands the title, content, picked picture paths and selected tag
 * ids to PostMessageManager.publishTie. The selected tags live in the shared TagMananger
 * singleton. onCreate clears them and adds an optional tag from the intent. Taps on tag chips, or
 * a typed name the server finds or creates, add more, and events 1035 and 1046 redraw the
 * selection. Chips are the stored tag history plus the game's recommended tags, taken from
 * TagMananger's cache or fetched and appended when answer 1403 comes. Publishing calls
 * saveTagHistoryToDbAndReset and closes the screen right after the publishTie call.
 */
package com.seldaro.yxgllib.ui.fragment;

import CSProtocol.CSProto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.R;
import com.seldaro.yxgllib.data.TagMananger;
import com.seldaro.yxgllib.manager.PostMessageManager;
import com.seldaro.yxgllib.ui.NewBaseActivity;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a post (发帖) in a game: a title, the content, up to three pictures and up to three
 * tags (TagMananger: the game's recommended tags and the ones used before to tap, or a typed one,
 * looked up by 1402 and made by 1401 when no tag has that name); PostMessageManager.publishTie
 * (1001) uploads the pictures and sends it. A caller that fixes the game (a special area) has the
 * post counted as the area's (isFromZhuanqu).
 */
public class PublishTieActivity extends NewBaseActivity {

	/**
	 * These are the intent extras read in onCreate and publish. KEY_TAG_ID with KEY_TAG_NAME
	 * preselects one tag, and KEY_FIXED_GAME becomes publishTie's last argument.
	 */
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_GAME_NAME = "game_name";
	public static final String KEY_FIXED_GAME = "fixed_game";
	public static final String KEY_TAG_ID = "tag_id";
	public static final String KEY_TAG_NAME = "tag_name";
	/**
	 * Request code of the gallery pick, checked again in onActivityResult.
	 */
	private static final int REQUEST_ALBUMS_IMAGE = 3;

	private int mGameId;
	private EditText mTitle;
	private EditText mContent;
	private EditText mTagInput;
	private TextView mSelectedTags;
	/**
	 * The three picture slots. A slot's view tag holds the picked file path and stays null while
	 * the slot is empty; publish sends the non-null paths in slot order.
	 */
	private final ImageView[] mImages = new ImageView[3];
	/**
	 * Slot index, 0 to 2, that the running gallery pick will fill. It is set just before
	 * startActivityForResult.
	 */
	private int mPickFor;

	/** The chosen tags changed (1035, 1046): they are shown again. */
	private final UIEventListener mTagEvents = new UIEventListener() {
		@Override
		public void handleUIEvent(Message msg) {
			showTags();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_tie_layout);
		// Without the extra, the app config's game id is used. That id then serves every tag
		// lookup and the post itself.
		mGameId = getIntent().getIntExtra(KEY_GAME_ID, AppEngine.getInstance().getAppConfig().getGameID());
		String gameName = getIntent().getStringExtra(KEY_GAME_NAME);
		((TextView) findViewById(R.id.title)).setText(gameName != null ? gameName : AppEngine.getInstance().getAppConfig().getGameName());
		mTitle = (EditText) findViewById(R.id.tieTitle);
		mContent = (EditText) findViewById(R.id.content);
		mTagInput = (EditText) findViewById(R.id.tagInput);
		mSelectedTags = (TextView) findViewById(R.id.selectedTags);
		int[] ids = { R.id.addimage1, R.id.addimage2, R.id.addimage3 };
		for (int i = 0; i < 3; i++) {
			final int index = i;
			mImages[i] = (ImageView) findViewById(ids[i]);
			mImages[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a filled slot empties it and restores the add icon. Tapping an empty
					// slot opens the gallery for that slot.
					if (mImages[index].getTag() != null) {
						mImages[index].setTag(null);
						mImages[index].setImageResource(R.drawable.publish_gentie_add_image);
					} else {
						mPickFor = index;
						// ACTION_PICK over the external images store; the chosen image comes back
						// in onActivityResult.
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
								.setType("image/*"), REQUEST_ALBUMS_IMAGE);
					}
				}
			});
		}
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		findViewById(R.id.tagAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A typed name is searched first; the 1402 answer either adds a match or asks for
				// a new tag. Blank input sends nothing.
				String name = mTagInput.getText().toString().trim();
				if (!TextUtils.isEmpty(name))
					HttpHelper.seartTag(mHandler, name);
			}
		});
		// Both events only call showTags. They are paired with the removals in onDestroy.
		AppEngine.getInstance().getEventController().addUIEventListener(1035, mTagEvents);
		AppEngine.getInstance().getEventController().addUIEventListener(1046, mTagEvents);
		// TagMananger is shared, so tags left from an earlier screen are cleared before this
		// post's preselection is added.
		TagMananger.getInstance().removeAllSelectedTags(false);
		if (getIntent().hasExtra(KEY_TAG_ID))
			TagMananger.getInstance().addTagItem(CSProto.TagItem.newBuilder().setId(getIntent().getIntExtra(KEY_TAG_ID, 0))
					.setName(getIntent().getStringExtra(KEY_TAG_NAME)).setGameId(mGameId).build());
		// The history is copied into a new list, so appending the game's tags leaves TagMananger's
		// own history list unchanged.
		List<CSProto.TagItem> choices = new ArrayList<CSProto.TagItem>(TagMananger.getInstance().getTagHistoryList());
		// Cached recommended tags are appended now. Otherwise they are requested, and the 1403
		// answer adds them as chips later.
		if (TagMananger.getInstance().getTagItemsByGameId(mGameId) != null)
			choices.addAll(TagMananger.getInstance().getTagItemsByGameId(mGameId));
		else
			HttpHelper.getGameRecommendTags(mHandler, mGameId);
		addChoices(choices);
	}

	@Override
	protected void onDestroy() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1035, mTagEvents);
		AppEngine.getInstance().getEventController().removeUIEventListener(1046, mTagEvents);
		super.onDestroy();
	}

	/** Tags to tap: each adds itself to the chosen ones. */
	private void addChoices(List<CSProto.TagItem> tags) {
		// This appends and never clears, so chips from the 1403 answer land after the history
		// chips.
		LinearLayout choices = (LinearLayout) findViewById(R.id.tagChoices);
		for (final CSProto.TagItem tag : tags) {
			TextView chip = new TextView(this);
			chip.setText(tag.getName());
			chip.setPadding(0, 0, 24, 0);
			chip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only adds to TagMananger; the chosen-tags line itself is redrawn by
					// mTagEvents.
					TagMananger.getInstance().addTagItem(tag);
				}
			});
			choices.addView(chip);
		}
	}

	/**
	 * Joins the selected tags as "#name" separated by single spaces. For tags A and B the text is
	 * "#A #B", with the trailing space trimmed.
	 */
	private void showTags() {
		StringBuilder text = new StringBuilder();
		for (CSProto.TagItem tag : TagMananger.getInstance().getSelectedTagList())
			text.append('#').append(tag.getName()).append(' ');
		mSelectedTags.setText(text.toString().trim());
	}

	private void publish() {
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		// Title and content are both required, and one toast covers either being empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.publish_title_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> pics = new ArrayList<String>();
		// Slot order gives picture order. With slots 1 and 3 filled, pics is [path1, path3].
		for (ImageView image : mImages)
			if (image.getTag() != null)
				pics.add((String) image.getTag());
		// The fourth argument is null. The last one says whether the caller fixed the game.
		PostMessageManager.getInstance().publishTie(mGameId, pics, TagMananger.getInstance().getSelectTagIds(), null, title,
				content, getIntent().getBooleanExtra(KEY_FIXED_GAME, false));
		// This runs straight after the publishTie call, and the screen then closes.
		TagMananger.getInstance().saveTagHistoryToDbAndReset();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can bring null data, so the uri is guarded before use.
		Uri uri = data == null ? null : data.getData();
		if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
			String path = CommonUtils.getPath(uri, this);
			// The path goes into the slot chosen when the pick started. Its tag marks the slot as
			// filled, both for publish and for the next tap.
			mImages[mPickFor].setTag(path);
			ImageLoader.getInstance().displayImage(CommonUtils.getImageLoaderPath(path), mImages[mPickFor], ImageLoaderUtils.sNormalOption);
		}
	}

	@Override
	protected void handleHttpResponse(Message msg) {
		// A message that checkNetworkMsg rejects ends here without any feedback.
		if (!checkNetworkMsg(msg))
			return;
		if (msg.arg1 == 1402) {
			// The name is read from the input again, so any text changed since the tap is what
			// gets matched or created.
			String name = mTagInput.getText().toString().trim();
			for (CSProto.TagItem tag : ((CSProto.AdditiveSearchTagSC) msg.obj).getItemsList()) {
				// A match needs both the exact name and this game, so same-name tags of other
				// games are skipped. For example, if "boss" comes back only for game 5 while
				// mGameId is 7, a new tag is created.
				if (tag.getName().equals(name) && tag.getGameId() == mGameId) {
					TagMananger.getInstance().addTagItem(tag);
					mTagInput.setText("");
					return;
				}
			}
			// With no match, the server is asked to create the tag for this game, and its answer
			// comes as 1401.
			HttpHelper.createTag(mHandler, name, mGameId);
		} else if (msg.arg1 == 1401) {
			CSProto.AdditiveNewTagSC sc = (CSProto.AdditiveNewTagSC) msg.obj;
			// Only a successful creation adds the tag and clears the input. A failure keeps the
			// typed text and shows nothing.
			if (sc.getRet() == CSProto.eCommRet.Succ) {
				TagMananger.getInstance().addTagItem(sc.getItem());
				mTagInput.setText("");
			}
		} else if (msg.arg1 == 1403) {
			// Recommended tags requested in onCreate arrive here and become chips after the
			// existing ones.
			addChoices(((CSProto.AdditiveGetAdviceTagsSC) msg.obj).getItemsList());
		}
	}
}

/*
 * Builds the profile tab: a header with the avatar, user name and login or register buttons, a
 * list of menu entries that open other screens, and a way to change the avatar. The avatar flow
 * starts at the pop-up menu held by HomeActivity. It goes to a camera or gallery request, then to
 * a crop request, and onActivityResult hands the cropped file to updateHead. updateHead
 * hex-encodes the file and passes it to requestData, which reuses loader 0; that loader is created
 * in onCreateView and destroyed in onDestroyView. onLoadFinished stores the returned head URL in
 * Session and shows it, and the header is refreshed from Session on every onResume.
 */
package com.galtadex.hehe.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.MyOrdersPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.android.network.sdk.HttpAsyncLoader;
import com.android.network.sdk.ResponseEntity;
import com.android.ui.sdk.common.StrUtils;
import com.android.ui.sdk.common.SwitchImageLoader;
import com.android.ui.sdk.common.UiUtils;
import com.android.ui.sdk.common.Utils;
import com.mobile.api.network.model.ResUploadHeadShot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtadex.hehe.R;
import com.galtadex.hehe.Session;
import com.galtadex.hehe.network.HttpApi;
import com.galtadex.hehe.network.HttpServiceWrapper;
import com.galtadex.hehe.ui.activity.ChangeDownloadActivity;
import com.galtadex.hehe.ui.activity.HomeActivity;
import com.galtadex.hehe.ui.activity.LoginActivity;
import com.galtadex.hehe.ui.activity.MyLikeActivity;
import com.galtadex.hehe.ui.activity.PreferenceActivity;
import com.galtadex.hehe.ui.activity.RegisterActivity;
import com.galtadex.hehe.ui.activity.WebViewActivity;
import com.galtadex.hehe.ui.fragment.base.AbsFragment;
import com.galtadex.hehe.ui.view.CircleImageView;
import com.galtadex.hehe.ui.view.CommonListItemView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Serves as its own click listener for the header, the pop-up menu and the list items, and as the
 * callbacks of the upload loader. The host activity must be HomeActivity, because onCreateView
 * casts to it to reach the pop-up menu.
 */
public class MineFragment extends AbsFragment implements View.OnClickListener,
	LoaderManager.LoaderCallbacks<ResponseEntity>{
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to go from
	 * capture or pick into crop, and from crop into upload.
	 */
	private static final int REQUEST_CODE_CAPTURE = 1;
	private static final int REQUEST_CODE_PICK = 2;
	private static final int REQUEST_CODE_CROP = 3;
	/**
	 * Item types stored as tags on list item views; onClick reads the tag back and listItemClick
	 * chooses the screen from it.
	 */
	private static final int TYPE_MY_LIKE = 0;
	private static final int TYPE_FEED_BACK = 1;
	private static final int TYPE_SETTING = 2;
	private static final int TYPE_JD=3;
	private static final int TYPE_TAOBAO=4;
	private static final int TYPE_CHANGE=5;
	private static final String CROP_IMG_NAME = "crop.jpg";
	/**
	 * Crop target used when Utils.ExistSDCard reports external storage; otherwise startPhotoZoom
	 * puts crop.jpg under the app's files directory. The path is fixed when the class is loaded.
	 */
	private static final String CROP_IMG_PATH = Environment
		.getExternalStorageDirectory().getPath()
		+ File.separator + CROP_IMG_NAME;


    /**
     * viewInflateData reads icon_res and item_type at the same index as names, so entry k of each
     * array belongs to the same menu item. names must not have more entries than these six.
     */
    private static final int[] icon_res = new int[] { R.drawable.mylike_icon,R.drawable.tb_icon,R.drawable.jd_icon,
        R.drawable.feedback_icon,R.drawable.download_icon,R.drawable.seting_icon};
  private static final int[] item_type = new int[] {
			TYPE_MY_LIKE, TYPE_TAOBAO, TYPE_JD,TYPE_FEED_BACK,
			TYPE_CHANGE, TYPE_SETTING};
	/**
	 * Read for the login state, user name, head URL and login type.
	 */
	Session session;
	View root;
	View headView=null;
	ListView listView;
	RelativeLayout menuWindow;
	CircleImageView ivPhoto;
	Button btn_take_photo, btn_pick_photo, btn_cancel;
	String[] names;
	MyAdapter myAdapter;
	SwitchImageLoader  imageLoader;
	TextView tvName;
	DisplayImageOptions options;
	/**
	 * Set by startPhotoZoom and read again when the crop result arrives, so it must keep its value
	 * between the two requests.
	 */
	File cropFile;
	private static final int VIEW_ID = 5;
	private static final int LIST_ITEM_ID = 6;
	  RelativeLayout buttonRl;
	 RelativeLayout rootView=null;
	 /**
	  * Mirrors Session.isLogin as of the last header refresh.
	  */
	 boolean  islogin=false;
	@Override
	protected void initView() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Runs on every call, even when the view is reused, because onDestroyView destroys loader
	    // 0 each time the view goes away.
	    getLoaderManager().initLoader(0, null, this);
		// The inflated root is kept after the view is destroyed and returned again; only the first
		// call builds the header, footer, names and adapter.
		if(root == null){
			final HomeActivity hActivity=(HomeActivity)getActivity();
			session=Session.get(hActivity);
		    imageLoader = SwitchImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.phote)
			.showImageForEmptyUri(R.drawable.phote)
			.showImageOnFail(R.drawable.phote)
			.build();
		    root = inflater.inflate(R.layout.fragment_mine, null);
		    listView = (ListView) root.findViewById(R.id.lv);
		  // The pop-up menu belongs to HomeActivity's layout, not this fragment's; here only its
		  // three buttons and its own click are wired.
		  menuWindow = (RelativeLayout)hActivity.getMenuWindow();
		  menuWindow.setOnClickListener(this);
			btn_take_photo = (Button) menuWindow.findViewById(R.id.btn_take_photo);
			btn_pick_photo = (Button) menuWindow.findViewById(R.id.btn_pick_photo);
			btn_cancel = (Button) menuWindow.findViewById(R.id.btn_cancel);
			//添加按键事件监听
			btn_cancel.setOnClickListener(this);
			btn_take_photo.setOnClickListener(this);
			btn_pick_photo.setOnClickListener(this);
			headView= initHeaderView();
			// The header is added as not selectable, so position 0 in the ListView is the header,
			// not adapter row 0.
			listView.addHeaderView(headView, null, false);
			// An empty footer of 47.667 dp adds space below the last row.
			View view = new View(getActivity());
			AbsListView.LayoutParams vLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					UiUtils.dip2px(getActivity(), 47.667f));
			view.setLayoutParams(vLp);
			listView.addFooterView(view);
			names = getResources().getStringArray(R.array.mine_name);
		    myAdapter = new MyAdapter();
			
	}else{
			 // A kept root may still be attached to the container of an earlier view, and a view
			 // can have only one parent, so it is detached first.
			 ViewParent parent = root.getParent();
			 if (parent != null) {
	              ViewGroup v = (ViewGroup) parent;
	              v.removeView(root);
	          }
		}
		return root;
	}
	
	/**
	 * Stores the header views in fields that loginView and onLoadFinished use later, and sets the
	 * first login state from Session. session and imageLoader must already be set, which
	 * onCreateView does before calling this.
	 */
	private View initHeaderView() {
		View header = View.inflate(getActivity(), R.layout.fragment_mine_head, null);
		rootView=  (RelativeLayout)header.findViewById(R.id.head_root);
		ivPhoto = (CircleImageView) header.findViewById(R.id.head_c_iv);
		buttonRl=(RelativeLayout)header.findViewById(R.id.head_bt_rl);
		tvName=(TextView)header.findViewById(R.id.head_tv_name);
		Button bt_login=(Button) header.findViewById(R.id.head_bt_login);
		Button bt_regist=(Button) header.findViewById(R.id.head_bt_regist);
		ivPhoto.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		// Logged in: the name and avatar are shown and the login and register buttons are hidden.
		// Logged out: the buttons are shown with the default avatar, and the name is hidden but
		// still takes space.
		if (session.isLogin()) {
			islogin=true;
			rootView.setBackgroundResource(R.drawable.phote_bg2);
			buttonRl.setVisibility(View.GONE);
			tvName.setText(session.getUser_name());
			tvName.setVisibility(View.VISIBLE);
			imageLoader.displayImage(session.getUser_headurl(),ivPhoto, options);
		} else {
			islogin=false;
			rootView.setBackgroundResource(R.drawable.phote_bg);
			buttonRl.setVisibility(View.VISIBLE);
			ivPhoto.setImageResource(R.drawable.phote);
			tvName.setVisibility(View.INVISIBLE);
		}
		
		
		return header;
	}

	/**
	 * Repeats the header logic of initHeaderView, but loads the avatar with
	 * SwitchImageLoader.DEFAULT_DISPLAYER instead of options. onResume calls it so that the header
	 * follows a login or logout done in another screen.
	 */
	public void loginView(){
		islogin=session.isLogin();
		Log.d("testLogin", "islogin:"+islogin);
		if (islogin) {
			rootView.setBackgroundResource(R.drawable.phote_bg2);
			buttonRl.setVisibility(View.GONE);
			tvName.setText(session.getUser_name());
			tvName.setVisibility(View.VISIBLE);
			imageLoader.displayImage(session.getUser_headurl(),ivPhoto, SwitchImageLoader.DEFAULT_DISPLAYER);
		} else {
			rootView.setBackgroundResource(R.drawable.phote_bg);
			buttonRl.setVisibility(View.VISIBLE);
			ivPhoto.setImageResource(R.drawable.phote);
			tvName.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		loginView();
		// The adapter is attached once, on the first resume after the view is built, and later
		// resumes keep it.
		if(listView.getAdapter() == null){
			listView.setAdapter(myAdapter);
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.window:
					UiUtils.show(menuWindow, false);
				break;
			case R.id.btn_take_photo:
			try {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/camera_raw.jpg")));
				// The camera writes its photo to /sdcard/camera_raw.jpg, and the
				// REQUEST_CODE_CAPTURE branch of onActivityResult reads the same path, so the two
				// paths must match.
				startActivityForResult(intent, REQUEST_CODE_CAPTURE);
			} catch (Exception e) {
				e.printStackTrace();
			}
				// The menu is hidden whether or not the camera could be started.
				UiUtils.show(menuWindow, false);
				break;
			case R.id.btn_pick_photo:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				// Asks for one item from the external image store; the chosen item's Uri comes
				// back in data.getData().
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, REQUEST_CODE_PICK);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
				UiUtils.show(menuWindow, false);
				break;
			case R.id.btn_cancel:
				UiUtils.show(menuWindow, false);
				break;
				// Both item views of a row carry their item type as an Integer tag, set in
				// viewInflateData.
				case R.id.item1:
				listItemClick((Integer) v.getTag());
				break;
			case R.id.item2:
				listItemClick((Integer) v.getTag());
				break;
			case R.id.head_c_iv:
				// Only a logged-in user whose login type is not one of those in isThirdLogin gets
				// the avatar menu.
				if(session.isLogin()&&!isThirdLogin()){
					UiUtils.show(menuWindow, true);
				}
				break;
			case R.id.head_bt_login:
				{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
		        	startActivity(intent);
				}
				break;
			case R.id.head_bt_regist:
				{
					Intent intent = new Intent(getActivity(), RegisterActivity.class);
		        	startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Starts the crop app with a 1:1 ratio and a 180 by 180 output. The output file is created
	 * first if it is missing, and a failure to create it is only logged. return-data also asks for
	 * the bitmap in the result extras, which onActivityResult uses in preference to the file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		if (Utils.ExistSDCard()) {
			cropFile = new File(CROP_IMG_PATH);
		}else {
			cropFile = new File(getActivity().getFilesDir(), CROP_IMG_NAME);
		}
		try {
			if (!cropFile.exists()) {
				cropFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra("output", Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		// 是否返回一个Bitmap数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, is ignored for all three requests.
		if (resultCode == Activity.RESULT_OK) {// 判断图片是否成功获取
			switch (requestCode) {
				case REQUEST_CODE_CAPTURE:
					// 拍摄照片成功,直接对照片进行缩放然后直接裁剪
					File temp = new File("/sdcard/camera_raw.jpg");
					Uri uri = Uri.fromFile(temp);
					// The photo is read from the same fixed file that was passed as EXTRA_OUTPUT,
					// not from data.
					startPhotoZoom(uri);
					break;
				case REQUEST_CODE_PICK:
					// 识图返回调用裁剪程序
					Uri uri1 = data.getData();
					startPhotoZoom(uri1);
					break;
				case REQUEST_CODE_CROP:
					log("REQUEST_CODE_CROP");
					// The returned bitmap is rewritten into cropFile as JPEG at quality 100, then
					// that file is uploaded; cropFile is whatever startPhotoZoom last set. Without a
					// bitmap, the file the crop app wrote to its "output" is uploaded as it is.
					Bundle existData = data.getExtras();
					// With no extras at all, nothing is uploaded and a failure toast is shown.
					if (existData != null) {
						Bitmap photo = existData.getParcelable("data");
						FileOutputStream fos = null;
						try {
							if (photo != null) {
								fos = new FileOutputStream(cropFile);
								// 将图片压缩并存储到本地
								photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							UiUtils.toast(getActivity(), "保存头像失败，请稍后重试", Toast.LENGTH_SHORT);
							// Returning here skips the upload, so a cropFile that could not be
							// opened is never sent.
							return;
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						updateHead(cropFile.getAbsolutePath());
					}else {
						UiUtils.toast(getActivity(), "保存头像失败，请稍后重试", Toast.LENGTH_SHORT);
					}
					break;
			}
		}

	}
	/**
	 * position indexes names, icon_res and item_type together, so all three must share one order.
	 */
	private void viewInflateData(CommonListItemView cv,int position){
		cv.setText(names[position]);
		cv.setIcon(icon_res[position]);
		cv.setTag(item_type[position]);
		cv.setOnClickListener(this);
		
	}
	/**
	 * Maps an item type to a screen. The Taobao entry shows a page through the Alibaba
	 * TradeService and leaves intent null. TYPE_CHANGE has no break and runs on into default,
	 * which only breaks, so its intent is still started. An unknown type starts nothing.
	 */
	private void listItemClick(int type){
		Intent intent = null;
		switch (type) {
		case TYPE_MY_LIKE:
			intent = new Intent(getActivity(), MyLikeActivity.class);
			break;
		case TYPE_FEED_BACK:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("common_title", getResources().getString(R.string.menu_more_feedback));
			intent.putExtra("webview_url", getResources().getString(R.string.common_feedback_url));
			break;
		case TYPE_SETTING:
			intent = new Intent(getActivity(), PreferenceActivity.class);
			break;
		case TYPE_JD:
		  intent = new Intent(getActivity(), WebViewActivity.class);
		   intent.putExtra("common_title", getResources().getString(R.string.menu_more_myjingdong));
           intent.putExtra("webview_url", getResources().getString(R.string.common_myjingdong_url)); 
			break;
	case TYPE_TAOBAO:
		   TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		   Page page = new Page("http://h5.m.taobao.com/awp/mtb/mtb.htm");
		   tradeService.show(page, null, getActivity(), null, new TradeProcessCallback() {
		       @Override
		       public void onFailure(int code, String msg) {
		       }

		       @Override
		       public void onPaySuccess(TradeResult tradeResult) {
		       }
		 });    
			break;
	case TYPE_CHANGE:
        intent = new Intent(getActivity(), ChangeDownloadActivity.class);
		default:
			break;
		}
		
		if(intent != null)
			startActivity(intent);

    
	}
	/**这个代码只是作为一个简单的参考示例，其中的失败和用户取消交易的回调未进行细致的处理**/
	public void showMyOrdersPage() {
	    // Uses the same TradeService call as the Taobao list entry, with an orders page in place
	    // of a fixed URL.
	    TradeService tradeService = AlibabaSDK.getService(TradeService.class);
	    MyOrdersPage myOrdersPage = new MyOrdersPage(0, false);

	    tradeService.show(myOrdersPage, null, getActivity(), null, new TradeProcessCallback() {
	        @Override
	        public void onPaySuccess(TradeResult tradeResult) {
	        }

	        @Override
	        public void onFailure(int code, String msg) {

	        }
	    });
	}
@Override
public void onDestroyView() {
	super.onDestroyView();
	// Destroys loader 0 along with the view, so requestData finds no loader until onCreateView
	// creates it again.
	getLoaderManager().destroyLoader(0);
}
@Override
public void onDestroy() {
	super.onDestroy();
	// Drops the fragment's view and data references once the fragment itself is destroyed.
	names=null;
	listView=null;
	tvName=null;
	buttonRl=null;
	headView=null;
	rootView=null;
	menuWindow=null;
	ivPhoto=null;
}


/**
 * Plain holder for an item type, an icon resource and a name.
 */
class MineInfo{
	int type;
	int res ;
	String name;
		
		public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
		public int getRes() {
			return res;
		}
		public void setRes(int res) {
			this.res = res;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
}
/**
 * Inner adapter that reads the fragment's names. With six names, getCount is 5; row 0 shows item
 * 0, row 1 shows items 1 and 2, and each row i from 2 up shows item i + 1. Each item therefore
 * appears exactly once.
 */
class MyAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		// One row fewer than the number of items, because row 1 holds two items.
		return names.length - 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(getActivity(), R.layout.fragment_find_item, null);
			holder.cv1 = (CommonListItemView) convertView.findViewById(R.id.item1);
			holder.cv2 = (CommonListItemView) convertView.findViewById(R.id.item2);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// row 1 shows two items side by side, other rows show a single item
		if (i == 1) {
			viewInflateData(holder.cv1, i);
			viewInflateData(holder.cv2, i+1);
			// A reused single-item row gets its second item, divider and plain background back.
			convertView.findViewById(R.id.devider2).setVisibility(View.VISIBLE);
			holder.cv2.setVisibility(View.VISIBLE);
			holder.cv1.setBackgroundColor(Color.WHITE);
		}else {
			// Row 0 maps to item 0, since i + 1 would skip it. Example: row 3 shows item 4, whose
			// item_type is TYPE_CHANGE.
			viewInflateData(holder.cv1, i==0?0:i+1);
			// Single-item rows hide the second item and the divider and use the selector
			// background, undoing what row 1 sets when its view is reused here.
			convertView.findViewById(R.id.devider2).setVisibility(View.GONE);
			holder.cv1.setBackgroundResource(R.drawable.selector_commod_item2);
			holder.cv2.setVisibility(View.GONE);
		}
		return convertView;
	}

}
/**
 * Caches a row's two item views in the row's tag, so getView looks them up only when the row is
 * first inflated.
 */
static class Holder{
	CommonListItemView cv1;
	CommonListItemView cv2;
}
@Override
public Loader<ResponseEntity> onCreateLoader(int id, Bundle args) {
	// The loader is created without request parameters; requestData sets them through init before
	// each forceLoad.
	return new HttpAsyncLoader(getActivity(), HttpServiceWrapper.getServiceWrapper(getActivity()), HttpApi.ACTION_UPLOAD_HEADER); 
}

@Override
public void onLoadFinished(Loader<ResponseEntity> loader, ResponseEntity data) {
	// A result that arrives after the fragment has left its activity is ignored, since getActivity
	// would then return null.
	if(!isAdded())
		return;
	// Success needs response_code 0 and a non-empty head_url. Every other case shows the same
	// failure toast and leaves the session unchanged.
	if (data.response_code == 0) {
		ResUploadHeadShot res = (ResUploadHeadShot) data.data;
		if (res != null) {
			String headUrl = res.getHead_url();
			if (!TextUtils.isEmpty(headUrl)) {
				// Storing the URL in Session keeps it for the next loginView.
				Session.get(getActivity()).setUser_headurl(headUrl);
				imageLoader.displayImage(headUrl,ivPhoto, SwitchImageLoader.DEFAULT_DISPLAYER);
				UiUtils.toast(getActivity(), "上传图片成功", Toast.LENGTH_SHORT);
			}else {
				UiUtils.toast(getActivity(), "上传图片失败", Toast.LENGTH_SHORT);
			}
		}else {
			UiUtils.toast(getActivity(), "上传图片失败", Toast.LENGTH_SHORT);
		}
	}else {
		UiUtils.toast(getActivity(), "上传图片失败", Toast.LENGTH_SHORT);
	}
}

@Override
public void onLoaderReset(Loader<ResponseEntity> loader) {
	
}
/**
 * Starts the upload with the hex string as request data. If loader 0 does not exist, as after
 * onDestroyView, nothing is sent and no toast is shown.
 */
protected void requestData(String img){
	log("requestData:");
	Loader<ResponseEntity> loader = getLoaderManager().getLoader(0);
	if(loader != null){
		((HttpAsyncLoader)loader).init(HttpApi.genReqParams(HttpApi.ACTION_UPLOAD_HEADER,img), HttpApi.ACTION_UPLOAD_HEADER);
		loader.forceLoad();
	}
}
/**
 * Reads the image at path into one hex string and hands it to requestData; a read failure shows a
 * toast and sends nothing.
 */
public void updateHead(String path) {
	if(!Utils.isNetworkAvailable(getActivity()))
		UiUtils.toast(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);

	FileInputStream fis = null;
	StringBuilder sb=new StringBuilder();
	   try {
	    fis = new FileInputStream(path);
	    // The whole file is sent as one hex string built from 1024-byte reads; read returns -1 at
	    // the end, which stops the loop. A file that can't be read is not sent.
	    byte[] b=new byte[1024];
	    int n=fis.read(b); 
	    while(n>0){
	        // Arrays.copyOf trims the buffer to the n bytes actually read, so a short last read
	        // adds no stale bytes. Example: a 2500-byte file is read as 1024, 1024 and 452 bytes.
	        sb.append(StrUtils.toHexString(Arrays.copyOf(b, n), true));
	        n=fis.read(b);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    UiUtils.toast(getActivity(), "保存头像失败，请稍后重试", Toast.LENGTH_SHORT);
	    return;
	}finally{
	    if(fis!=null){
	        try {
	            fis.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
	requestData(sb.toString());
}
/**
 * True only for the login types qq, weibo, weixin and taobao. An empty or null type, or any other
 * value, gives false.
 */
public boolean isThirdLogin() {
	boolean isThird=false;
	if(!TextUtils.isEmpty(session.getUser_loginType())) {
		if("qq".equals(session.getUser_loginType())) {
			isThird=true;
		}else if("weibo".equals(session.getUser_loginType())) {
			isThird=true;
		}else if("weixin".equals(session.getUser_loginType())) {
			isThird=true;
		}else if("taobao".equals(session.getUser_loginType())) {
			isThird=true;
		}
	}
	return isThird;
}
}

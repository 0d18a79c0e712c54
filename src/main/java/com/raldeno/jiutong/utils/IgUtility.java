/*
 * Static helpers turn fastjson department arrays into CarTreeText nodes, test department type
 * codes, and decode local image files at reduced sample sizes. Instance methods wrap the shared
 * Universal Image Loader singleton. A constructor that takes a Context configures that singleton
 * through setImageLoader before any display call, while the no-argument constructor leaves the
 * loader null. Network, drawable and local images are shown with per-call DisplayImageOptions that
 * fall back to a placeholder resource. The two list methods build one ImageView per URL inside a
 * LinearLayout, keep a parallel PictureAddBean list that collects each loaded bitmap, and report
 * clicks through ImageCallBack.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.CarTreeText;
import com.cyrevo.framework.util.FileUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class IgUtility{

	/**
	 * Folder name under the external storage root, also used as the prefix of the JPEG names
	 * written by saveImageToLocul.
	 */
	private static String IMAGE_FILE = "爆破";
	/**
	 * Used by the list methods to create ImageViews, by ShowLocalImage for the fallback drawable,
	 * and by the toasts; it stays null after the no-argument constructor.
	 */
	public Context context;
	/**
	 * Holds the process-wide ImageLoader singleton; only the Context constructors assign it, so
	 * the display methods need one of those.
	 */
	private ImageLoader igLoader = null;
	/**
	 * Only the constructor taking a resource id sets these; showImage is the method that reads
	 * them.
	 */
	private DisplayImageOptions defaultOptions;

	public IgUtility() {
	}

	/**
	 * Fetches the singleton and configures it; defaultOptions stays null with this constructor.
	 */
	public IgUtility(Context ctx) {
		this.context = ctx;
		igLoader = ImageLoader.getInstance();
		setImageLoader(ctx);
	}

	/**
	 * Builds one flat level of the tree: each element of arr becomes a node whose parent is
	 * parentId and whose level is lev. Its "children" array is kept unparsed on the node, so a
	 * later call can turn it into the next level. JSON errors propagate to the caller.
	 */
	public static List<CarTreeText> parseJsonArray2(String parentId,int lev, JSONArray arr)
			throws JSONException {
		List<CarTreeText> CarTreeList = new ArrayList<CarTreeText>();
		for (int i = 0; i < arr.size(); i++) {
			JSONObject mes = arr.getJSONObject(i);
			String deptId = mes.getString("key");
			String deptName = mes.getString("name");
			JSONArray subArray = mes.getJSONArray("children");
			int deptType=mes.getIntValue("deptType");
			String treeLev=mes.getString("deptNum");
			CarTreeText carTree=new CarTreeText(deptId,deptName,parentId,false,lev,deptType,treeLev,0,0);
			carTree.setChildJsonArray(subArray);
			// hasChild is set only for a non-empty children array, so a missing or empty array
			// leaves the node a leaf.
			if (subArray != null && subArray.size() > 0) {
				carTree.setHasChild(true);

			}
			CarTreeList.add(carTree);

		}
		return CarTreeList;
	}

	/**
	 * Returns true as soon as any node's deptType equals one of the fixed codes in DATA; an empty
	 * list returns false.
	 */
	public static boolean isHeadOffice(List<CarTreeText> carAreaList){
		int DATA[] = {0,20,21,22,23,24,25,27,30,31,32,40,41,42, 43};
		for(int i=0;i<carAreaList.size();i++){
			int deptType=carAreaList.get(i).getDeptType();
			// The bound 15 matches the length of DATA, so changing the array means changing this
			// bound too.
			for(int j=0;j<15;j++){
				if(deptType==DATA[j]){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decodes in passes: first only the bounds to pick a sample size, then the pixels, then it
	 * re-encodes and decodes once more. Returns null for a null or empty path, for any exception,
	 * or when decoding runs out of memory.
	 */
	public static Bitmap tryGetBitmap(String path,int width,int height) {   
		 
		    FileDescriptor fd = null;   
		    if (path == null || path.length() == 0) {   
		      return null;   
		    }   
		    try {   
		      // Bounds are read through the descriptor, and the stream is closed before the full
		      // decode, which reopens the file by path.
		      FileInputStream in = new FileInputStream(path);   
		      fd = in.getFD();   
		      BitmapFactory.Options options = new BitmapFactory.Options();   
		      options.inJustDecodeBounds = true;   
		      Bitmap tmp = BitmapFactory.decodeFileDescriptor(fd, null, options);   
		      in.close();   
		      int sampleSize = computeSampleSize(options, width, height);   
		        
		      try {   
		        options.inJustDecodeBounds = false;   
		        options.inSampleSize = sampleSize;   
		        tmp = BitmapFactory.decodeFile(path, options);   
		          
			    // re-encode as JPEG at quality 40 to shrink the bitmap
			    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			    tmp.compress(Bitmap.CompressFormat.JPEG,40, baos); 
			    InputStream is = new ByteArrayInputStream(baos.toByteArray()); 
		    	tmp = BitmapFactory.decodeStream(is, null, null); 	    	
			      return tmp;   
		      } catch (OutOfMemoryError oome) {   
		          
		      }   
		    } catch (Exception e) {   
		      
		    }   
		    return null;   
		  }   
		    
		  /**
		   * width limits a side and height acts as a total pixel budget; -1 means no limit for
		   * either.
		   */
		  public static int computeSampleSize(BitmapFactory.Options options,   
		  int width,int height) {   
		    int initialSize = computeInitialSampleSize(options, width, height);   
		      
		    // sizes above 8 are rounded up to a multiple of 8
		    int roundedSize = initialSize <= 8 ? initialSize : (initialSize + 7) / 8 * 8;   
		    // Example: initialSize 5 stays 5, while initialSize 10 becomes (10 + 7) / 8 * 8 = 16.
		    return roundedSize;   
		  }   
		    
		  private static int computeInitialSampleSize(BitmapFactory.Options options,   
		      int width,int height) {  
		    double w = options.outWidth;   
		    double h = options.outHeight;   
		    // lowerBound is the smallest factor that keeps w*h/factor² within height pixels; for a
		    // 4000x3000 image and height 1000000, sqrt(12) is 3.46, which rounds up to 4.
		    int lowerBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h /height));   
		    // Both sides are divided by width; for 4000x3000 and width 500 this gives min(8, 6) =
		    // 6.
		    int upperBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w /width),   
		      Math.floor(h / width));   
		      
		    // When the pixel budget needs a larger factor than the width limit allows, the budget
		    // wins.
		    if (upperBound < lowerBound) {   
		      return lowerBound;   
		    }   
		    // Example: width 500 with height -1 gives lowerBound 1 and upperBound 6, so 6 is
		    // returned; with both set to -1 the result is 1.
		    if ((height == -1) && (width == -1)) {   
		      return 1;   
		    } else if (width == -1) {   
		      return lowerBound;   
		    } else {   
		      return upperBound;   
		    }   
		 }
	/**
	 * Downsamples so the long side lands near 480 for landscape or 800 for portrait; a 3000x2000
	 * file gets inSampleSize 6. Square images and images within those limits decode at full size.
	 */
	public static Bitmap compressImageFromFile(String filePath) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		File file = new File(filePath);
		// When the file is missing the bounds stay 0, so the size falls through to 1.
		if (file.exists()) {
			BitmapFactory.decodeFile(filePath, opts);
		} 
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;

		int size = 0;
		if (w > h && w > 480) {
			size = (int) (opts.outWidth / 480f);
		} else if (w < h && h > 800) {
			size = (int) (opts.outHeight / 800f);
		} else {
			size = 1;
		}
		if (size <= 0)
			size = 1;
		opts.inSampleSize = size;

		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

		return bitmap;
	}

	/**
	 * Writes the bitmap at JPEG quality 100 into the IMAGE_FILE folder with a second-resolution
	 * timestamp name, asks the media scanner to index it, and returns its path. Returns null if
	 * the write fails. Two saves in the same second share one name, so the later save replaces the
	 * earlier file.
	 */
	public static String saveImageToLocul(Bitmap bitmap, Context context,boolean isShowToast) {
		String str = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		str = dateFormat.format(new Date(System.currentTimeMillis()));

		File pictureFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE);
		String rulPath = Environment.getExternalStorageDirectory() + "/"
				+ IMAGE_FILE;
		if (!pictureFile.exists()) {
			pictureFile.mkdirs();
		}
		String iconName = IMAGE_FILE + "_" + str + ".jpg";
		File myCaptureFile = new File(pictureFile, iconName);

		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		String savePath = rulPath + "/" + iconName;

		// A failed broadcast or toast is only printed; the path is still returned because the file
		// is already written.
		try {
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ savePath)));
			if(isShowToast){
			ToastUtil.showShortToast(context, "保存成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return savePath;
	}
	/**
	 * Writes the bitmap as PNG under a random UUID name in the external storage root. If storage
	 * is not mounted it shows a toast and returns null. An exception while writing is printed and
	 * the File is still returned. PNG is lossless, so compress ignores the quality of 50.
	 */
	public File BitmapToFile(Bitmap bit) {
    	File file=null;
    	String uriString=UUID.randomUUID().toString();	
		String path = Environment.getExternalStorageDirectory().toString() + "/" + uriString+".png";  	
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 	    	
    		try {	    		 				
			    file = new File(path);
			    if(file.exists()){   
			            file.delete();             
			    }  
   			
   			FileOutputStream fos = new FileOutputStream(file);
   			bit.compress(Bitmap.CompressFormat.PNG, 50, fos);

   			fos.flush();

   			fos.close();
   		} catch (Exception e) {
   			e.printStackTrace();
   		}		

    	}else{    		
    		ToastUtil.showShortToast(context,"内存卡未加载");    		
    		return null;
    	} 
        return file;         
    }	
	/**
	 * Configures the singleton with 3 low-priority threads and serves the newest request first
	 * (LIFO). Its memory cache is one eighth of max heap, keeps one size per image and caps images
	 * at 720x1280. The disc cache in the app file dir has no size limit. Connect and read timeouts
	 * are 3600000 ms and 1800000 ms.
	 */
	private void setImageLoader(Context ctx) {
		File cacheDir = new File(FileUtil.getFileDir(ctx));

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ctx)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(720,1280)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8))
				.imageDownloader(new BaseImageDownloader(ctx, 60 * 60 * 1000, 30 * 60 * 1000))
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(1024 * 1024 * 1024)
				.writeDebugLogs()
				.discCacheFileCount(1024 * 1024).build();
		igLoader.init(config);
	}

	/**
	 * Clears both loader caches and the app's temporary files; does nothing when the no-argument
	 * constructor was used.
	 */
	public void clearImageLoader() {
		if (igLoader != null) {
			igLoader.clearMemoryCache();

			igLoader.clearDiscCache();

			FileUtil.deleteTempFile(context);
		}
	}

	/**
	 * imgResId is shown while loading, on failure and for an empty URL. The image is cached in
	 * memory and on disc and decoded as RGB_565, which halves memory per pixel. Completion goes to
	 * loadingListener.
	 */
	public void ShowHttpImage(ImageView img, String fileUrl, int imgResId) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(imgResId).showImageOnFail(imgResId)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(imgResId)
				.cacheInMemory().cacheOnDisc().build();

		igLoader.displayImage(fileUrl, img, options, loadingListener);
	}

	/**
	 * Same placeholder and caching rules with the default bitmap config, passing progress to the
	 * caller's listener.
	 */
	public void ShowHttpImage(ImageView img, String fileUrl, int imgResId,
			ImageLoadingListener loadListener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(imgResId).showImageOnFail(imgResId)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(imgResId)
				.cacheInMemory().cacheOnDisc().build();
		
		
		igLoader.displayImage(fileUrl, img, options, loadListener);
	}
	
	/**
	 * Variant that uses the launcher icon as every placeholder.
	 */
	public void ShowHttpImage(ImageView img, String fileUrl,
			ImageLoadingListener loadListener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.cacheInMemory().cacheOnDisc().build();
		
		
		igLoader.displayImage(fileUrl, img, options, loadListener);
	}

	/**
	 * The sample size is the longest side divided by 200 and truncated: a 1000x600 file gets 5,
	 * and anything under 400 px gets 1. Sets the bitmap on img, or the launcher icon when decoding
	 * returns null, and returns the bitmap, which may be null.
	 */
	public Bitmap ShowLocalImage(ImageView img, String filePath) {

		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, opts);

		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;

		int toatalPixel = (int) (realHeight > realWidth ? realHeight
				: realWidth);

		int be = (int) (toatalPixel / 200f);

		opts.inSampleSize = be > 0 ? be : 1;

		opts.inJustDecodeBounds = false;

		Bitmap b = BitmapFactory.decodeFile(filePath, opts);

		if (b != null) {
			img.setImageBitmap(b);
		} else {
			img.setImageDrawable(context.getResources().getDrawable(
					R.mipmap.ic_launcher));
		}
		return b;
	}

	/**
	 * Same decoding as the two-argument overload, but it falls back to imgResId and returns
	 * nothing.
	 */
	public void ShowLocalImage(ImageView img, String filePath, int imgResId) {

		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, opts);

		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;

		int toatalPixel = (int) (realHeight > realWidth ? realHeight
				: realWidth);

		int be = (int) (toatalPixel / 200f);

		opts.inSampleSize = be > 0 ? be : 1;

		opts.inJustDecodeBounds = false;

		Bitmap b = BitmapFactory.decodeFile(filePath, opts);

		if (b != null) {
			img.setImageBitmap(b);
		} else {
			img.setImageDrawable(context.getResources().getDrawable(imgResId));
		}
	}

	/**
	 * Completion listener for the first ShowHttpImage overload; it runs the fade-in animation with
	 * duration 0 and ignores failures.
	 */
	private final ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageURL, View view, 
				Bitmap loadedImage) {			
			FadeInBitmapDisplayer.animate((ImageView)view, 0);			
		}
		@Override
		public void onLoadingFailed(String imageURL, View view,
				FailReason failReason) {
		}
	};
	public void ShowResImage(ImageView img, int imgResId,
			ImageLoadingListener loadListener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher).showImageOnFail(R.mipmap.ic_launcher)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.cacheInMemory().cacheOnDisc().build();
		
		
		igLoader.displayImage("drawable://" + String.valueOf(imgResId), img, options, loadListener);
	}

	/**
	 * Adds an ImageView to lay_all for each URL and loads it. beans mirrors the list by index, so
	 * a click reports the bitmap for that position, or null if the image has not loaded yet. An
	 * empty list adds nothing.
	 */
	public void ShowImageListHorizontal(final ArrayList<String> list,final LinearLayout lay_all,final ImageCallBack imageCall) {

		if(list.size()>0){
		final ArrayList<PictureAddBean> beans = new ArrayList<IgUtility.PictureAddBean>();
		for (int i = 0; i < list.size(); i++) {
			PictureAddBean bean = new PictureAddBean();
			bean.setPath(list.get(i));
			beans.add(bean);
		}
		for (int i = 0; i < list.size(); i++) {
			String image_path = list.get(i);
		final	ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.FIT_XY);
		final LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLayoutParams.setMargins(Utility.getPixelSize(context, -1), 0, 0, 0);
		final int position = i;

		// The view keeps MATCH_PARENT until its image loads and this width is applied.
		final int imageWidth =  Utility.getItemWidth(context, -1, -1, 3);

		// View ids equal the list index, so they are unique only within one call.
		imageView.setId(i);

		lay_all.addView(imageView);

		imageView.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(imageCall!=null){
					imageCall.ImageClick(position, imageView, beans.get(position).getBit(), beans);
				}
			}
		});
		ShowHttpImage(imageView, image_path,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							final Bitmap bit) {
						int width = bit.getWidth();
						int height = bit.getHeight();

						// The view gets a fixed 3:2 box whatever the bitmap's shape (width 300
						// gives height 200), and CENTER_CROP then fills it.
						imgLayoutParams.width = imageWidth;
						imgLayoutParams.height = imageWidth * 2 / 3; 
						imageView.setLayoutParams(imgLayoutParams);
						beans.get(position).setBit(bit);

						imageView.setScaleType(ScaleType.CENTER_CROP);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
		}
	}
	
	/**
	 * Vertical variant: each image spans WindowSizeUtil's width and has a 10 px bottom margin.
	 */
	public void ShowImageListVertical(final ArrayList<String> list,final LinearLayout lay_all,final ImageCallBack imageCall) {

		if(list.size()>0){
		final ArrayList<PictureAddBean> beans = new ArrayList<IgUtility.PictureAddBean>();
		for (int i = 0; i < list.size(); i++) {
			PictureAddBean bean = new PictureAddBean();
			bean.setPath(list.get(i));
			beans.add(bean);
		}
		for (int i = 0; i < list.size(); i++) {
			String image_path = list.get(i);
		final	ImageView imageView = new ImageView(context);
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		final LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLayoutParams.setMargins(0, 0, 0, 10);
		final int position = i;

		final int imageWidth =  WindowSizeUtil.getWidth(context);

		imageView.setId(i);

		lay_all.addView(imageView);

		imageView.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(imageCall!=null){
					imageCall.ImageClick(position, imageView, beans.get(position).getBit(), beans);
				}
			}
		});
		ShowHttpImage(imageView, image_path,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							final Bitmap bit) {
						int width = bit.getWidth();
						int height = bit.getHeight();

						imgLayoutParams.width = imageWidth;
						// Keeps the bitmap's aspect ratio: width 1080 and an 800x600 bitmap give
						// 1080 * 600 / 800 = 810. Multiplying before dividing keeps integer
						// precision.
						imgLayoutParams.height = imageWidth * height / width; 
						imageView.setLayoutParams(imgLayoutParams);
						beans.get(position).setBit(bit);

						imageView.setScaleType(ScaleType.CENTER_CROP);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
		}
	}

	/**
	 * Non-static inner class that pairs an image URL with its bitmap once loaded; each instance
	 * holds a reference to the enclosing IgUtility.
	 */
	public class PictureAddBean {
		private String path;

		private Bitmap bit;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Bitmap getBit() {
			return bit;
		}

		public void setBit(Bitmap bit) {
			this.bit = bit;
		}

	}

	/**
	 * Click callback from the list methods, receiving the list position, the clicked view, its
	 * bitmap or null, and the whole bean list.
	 */
	public interface ImageCallBack {

		void ImageClick(int position, ImageView imageview, Bitmap bit,
				ArrayList<PictureAddBean> list);
	}
	public static ImageView createImageView(Context context){
		ImageView imageView=new ImageView(context);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		return imageView;
	}
	
	
    /**
     * Displays with defaultOptions. An OutOfMemoryError is swallowed after requesting garbage
     * collection, and other exceptions are printed.
     */
    public void showImage(String url,ImageView imageView){
        try {
            igLoader.displayImage(url, imageView,defaultOptions);
        }catch (OutOfMemoryError oom){
            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses one resource as the loading, empty-URL and failure image, caches in memory and on disc,
     * and then configures the singleton.
     */
    public IgUtility(Context mcontext, int defalutResourseId) {
        context=mcontext;
        igLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(defalutResourseId)
				.showImageForEmptyUri(defalutResourseId)
				.showImageOnFail(defalutResourseId)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
        setImageLoader(mcontext);
    }

}

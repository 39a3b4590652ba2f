/*
 * Starts a gallery pick or a camera capture through a fragment and turns the later activity result
 * into an image Uri. The host must forward its result to onActivityResult here, where the request
 * codes 9555 and 9556 pick the branch. For the camera, the temp Uri in imageUri is handed to the
 * camera as output and checked on return, so the same instance must receive the result.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class ImagePicker
{

	private Fragment fragment;
	private Context context;
	private final static int REQUEST_FROM_GALLERY = 9555;
	private final static int REQUEST_TAKE_PHOTO = 9556;

	private Uri imageUri; // temp uri for taking photos

	public ImagePicker(Fragment fragment, Activity context)
	{
		this.fragment = fragment;
		this.context = context;
		imageUri = FileUtils2.createTempImageUri(this.context);
	}

	public void pickFromGallery()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			fragment.startActivityForResult(intent, REQUEST_FROM_GALLERY);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "该手机功不支持此功能", Toast.LENGTH_SHORT).show();
		}
	}

	public void takePhoto()
	{
		if (!JsonUtils2.hasSdCard())
		{
			Toast.makeText(context, "SD卡未安装", Toast.LENGTH_SHORT).show();
			return;
		}
		// A fresh temp Uri per capture; onActivityResult reads this field, so a second takePhoto
		// before the result arrives replaces the target.
		imageUri = FileUtils2.createTempImageUri(context);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if (JsonUtils2.isIntentAvailable(context, intent))
		{
			try
			{
				fragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
			catch (Exception e)
			{
				Toast.makeText(context, "该手机功不支持此功能", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(context, "该手机功不支持此功能", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null for an unknown request code, a cancelled or empty gallery result, or a missing
	 * photo file. A gallery result becomes a file Uri when a path resolves; otherwise the content
	 * Uri is returned as is.
	 */
	public Uri onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Uri rs = null;
		switch (requestCode)
		{
		case REQUEST_FROM_GALLERY:
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				rs = data.getData();
				if (rs != null)
				{
					String imgPath = JsonUtils2.getPathFromUri(context, rs);
					if (!TextUtils.isEmpty(imgPath))
					{
						rs = Uri.fromFile(new File(imgPath));
					}
				}
			}
			break;
		case REQUEST_TAKE_PHOTO:
			// The result intent and resultCode are not read for the camera; the file existing at
			// imageUri counts as success.
			if (fileExists(imageUri))
			{
				rs = imageUri;
			}
			break;
		}
		return rs;
	}

	private boolean fileExists(Uri uri)
	{
		// Only file-scheme Uris can pass; any other scheme yields false.
		if (uri != null && uri.getScheme().equals("file"))
		{
			String imgPath = uri.getPath();
			imgPath = imgPath.replace("file://", "");
			File file = new File(imgPath);
			return file.exists();
		}
		else
		{
			return false;
		}
	}
}

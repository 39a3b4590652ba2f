/*
 * Reads an APK file on disk without installing it and turns its metadata into a NoticeItem: icon,
 * title, package name, version, size and whether the device already has that package. parseApkInfo
 * parses the archive through the hidden PackageParser class by reflection, choosing the
 * constructor and the parsePackage signature by API level. It then builds a Resources object bound
 * to the archive, so the APK's own icon and label ids resolve against its resources. Version data
 * comes from PackageManager, and getInstallStatus compares it with any installed copy to set the
 * item's enabled flag. Any exception is logged and the result is null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApkInfoParser
{
    /**
     * Returns null when the file is missing, the path does not end in ".apk" (case-insensitive),
     * parsing yields nothing, the parsed package has no applicationInfo, or any reflective step
     * throws.
     */
    public static NoticeItem parseApkInfo(Context context, String filePath)
    {
        File apkFile = new File(filePath);
        if ((apkFile.exists()) && (filePath.toLowerCase().endsWith(".apk")))
        {
            AssetManager assetMag = null;
            try
            {
                Object pkgInfo = null;
	            // On Lollipop and later PackageParser is built with no arguments and parsePackage
	            // takes (File, int); older releases need the path in the constructor and a
	            // four-argument parsePackage that also takes the path and display metrics.
	            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
	            	Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
	            	Object pkgParser = pkgParserCls.getConstructor().newInstance();
	            	DisplayMetrics metrics = new DisplayMetrics();
                    metrics.setToDefaults();
	            	Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", new Class[] { File.class, int.class });
	            	pkgInfo = pkgParser_parsePackageMtd.invoke(pkgParser, new File(filePath), Integer.valueOf(0));
	            }else{
	                Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
	                Class<?>[] typeArgs = new Class[1];
	                typeArgs[0] = String.class;
	
	                Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
	                Object[] valueArgs = new Object[1];
	                valueArgs[0] = filePath;
	                Object pkgParser = pkgParserCt.newInstance(valueArgs);
	                
	                DisplayMetrics metrics = new DisplayMetrics();
	                metrics.setToDefaults();
	                
	                Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", new Class[] { File.class, String.class, DisplayMetrics.class, Integer.TYPE });
	                Object[] typeArgs2 = new Object[4];
	                typeArgs2[0] = new File(filePath);
	                typeArgs2[1] = filePath;
	                typeArgs2[2] = metrics;
	                typeArgs2[3] = Integer.valueOf(0);
	                pkgInfo = pkgParser_parsePackageMtd.invoke(pkgParser, typeArgs2);
	            }
                if (pkgInfo != null){

                    // The parsed package's class is hidden, so its applicationInfo field is read
                    // by reflection; that ApplicationInfo supplies the icon and label resource ids
                    // used below.
                    Field appInfoFld = pkgInfo.getClass().getDeclaredField("applicationInfo");
                    if (appInfoFld.get(pkgInfo) != null)
                    {
                        ApplicationInfo info = (ApplicationInfo)appInfoFld.get(pkgInfo);

                        Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
                        // A new AssetManager with the APK added as an asset path lets ids taken
                        // from the archive resolve to the archive's own resources rather than this
                        // app's; the finally block closes it.
                        assetMag = (AssetManager) assetMagCls.newInstance();
                        assetMagCls.getDeclaredMethod("addAssetPath", new Class[] { String.class }).invoke(assetMag, new Object[] { filePath });

                        Resources res = context.getResources();
                        Class<?>[] typeArgs = new Class[3];
                        typeArgs[0] = assetMag.getClass();
                        typeArgs[1] = res.getDisplayMetrics().getClass();
                        typeArgs[2] = res.getConfiguration().getClass();
                        // Resources is rebuilt on that AssetManager with the host's display
                        // metrics and configuration, so drawables and strings load for the current
                        // screen and locale.
                        Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
                        Object[] valueArgs = new Object[3];
                        valueArgs[0] = assetMag;
                        valueArgs[1] = res.getDisplayMetrics();
                        valueArgs[2] = res.getConfiguration();
                        res = resCt.newInstance(valueArgs);

                        PackageManager pm = context.getPackageManager();
                        // Flags of 1 are passed; only versionName and versionCode are read from
                        // the result, which may be null when the archive cannot be read.
                        PackageInfo pkgInfo2 = pm.getPackageArchiveInfo(filePath, 1);

                        NoticeItem apkInfo = new NoticeItem();
                        if (info != null)
                        {
                            Drawable icon = null;
                            // An icon id of 0 means none was declared, so the bundled default icon
                            // is used. If loading the APK's own icon throws, the default is tried
                            // instead, and an OutOfMemoryError there is logged and leaves the icon
                            // null.
                            if (info.icon != 0)
                                try
                                {
                                    icon = res.getDrawable(info.icon);
                                }
                                catch (Throwable t)
                                {
                                    try
                                    {
                                        icon = context.getResources().getDrawable(R.drawable.apk_default_icon);
                                    }
                                    catch (OutOfMemoryError e)
                                    {
                                        Logger.error(e);
                                    }
                                }
                            else
                                icon = context.getResources().getDrawable(R.drawable.apk_default_icon);
                            apkInfo.setIcon(icon);
                            String title = null;
                            // A label resource id is resolved against the APK's resources.
                            // Otherwise loadLabel is used, and an empty result falls back to the
                            // file name without its last extension, e.g. "game.v2.apk" gives
                            // "game.v2". ".apk" is appended to whichever title is chosen.
                            if (info.labelRes != 0){
                                title = (String) res.getText(info.labelRes);
                            }else{
                                title = info.loadLabel(pm).toString();
                                if ((title == null) || ("".equals(title))){
                                    title = apkFile.getName();
                                    title = title.substring(0, title.lastIndexOf("."));
                                }
                            }
                            apkInfo.setTitle(title + ".apk");
                            apkInfo.setSummary(info.packageName);
                            // Version and install status are set only when PackageManager could
                            // read the archive. Status 0 enables the item, 1 disables it, and 2
                            // leaves the enabled flag unchanged.
                            if (pkgInfo2 != null){
                                apkInfo.setDescription(pkgInfo2.versionName);
                                apkInfo.setCount(pkgInfo2.versionCode);
                                apkInfo.setStatus(getInstallStatus(pm, apkInfo.summary, apkInfo.getCount()));
                                if (0 == apkInfo.getStatus())
                                    apkInfo.setEnabled(true);
                                else if (1 == apkInfo.getStatus())
                                    apkInfo.setEnabled(false);
                            }
                            // The timestamp field carries the file's length in bytes here.
                            apkInfo.setTimestamp(apkFile.length());
                            apkInfo.setUrl(filePath);
                            return apkInfo;
                            
                        }
                    }
                }
            }catch (Exception e){
                Logger.error(e);
            }finally{
                if (assetMag != null)
                    assetMag.close();
                System.gc();
            }
        }
        return null;
    }

    /**
     * Returns 0 when the package is installed with a version code equal to or above the given one,
     * 2 when the given version is higher, and 1 when a different package name comes back or the
     * lookup throws. Example: installed 5 and APK 7 gives 2; APK 5 or 3 gives 0.
     */
    public static int getInstallStatus(PackageManager pm, String packageName, int versionCode)
    {
        int status = 0;
        try
        {
            // GET_UNINSTALLED_PACKAGES also matches packages removed but with data kept; a package
            // unknown to the system throws, and the catch turns that into status 1.
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            String pkgName = pkgInfo.packageName;
            int verCode = pkgInfo.versionCode;
            if (packageName.equals(pkgName)){
                if ((versionCode == verCode) || (versionCode <= verCode))
                    status = 0;
                else
                    status = 2;
            }else{
                status = 1;
            }
        }
        catch (Exception e){
            status = 1;
        }
        return status;
    }
}

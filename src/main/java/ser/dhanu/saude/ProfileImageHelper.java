package ser.dhanu.saude;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ProfileImageHelper  {


    /**
     * Returns the Uri of the profile image file, named after the last stored mobile number,
     * inside the "DocProfileImages" folder of the external pictures directory.
     */
    public static Uri getProfileImageUri(Context context){
        // App-specific folder on external storage. It is created on first use, and success is only
        // logged.
        File mediaStorageDir =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"DocProfileImages");
        // Create the storage directory if it does not exist

        if (!mediaStorageDir.exists()){
            if (mediaStorageDir.mkdirs()){
                Log.e("Create Directory","Main Directory Created : " + mediaStorageDir);
            }
        }
        // Also sets Session.profileImageName as a side effect. The file is named after the last
        // stored mobile number plus ".jpg", so a different number points to a different image. The
        // database must already be open.
        Session.profileImageName = SaudeApp.getDatabase().getLastMobileNo();
        return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator+ Session.profileImageName + ".jpg" ));

    }



}

/*
 * Manages the per-group image folder under the app's disk cache. Callers get the shared instance
 * from getInstance, and then call deleteFiles to empty one group's folder. If that folder does not
 * exist yet, deleteFiles creates it. Both methods build their path from getFilePath, so the folder
 * for a group is always the screenImg cache folder plus the groupId.
 */
package com.evlarex.doooly.bean.login;

import android.content.Context;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.security.FileUtil;

import java.io.File;

public class DownSaveGroupImgUtils {

    private static DownSaveGroupImgUtils manager;

    private static Context context;

    private static final String TAG = "DownSaveGroupImgUtils";

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot both see null and
     * build two.
     */
    public static synchronized DownSaveGroupImgUtils getInstance(){
        if(manager == null){
            manager = new DownSaveGroupImgUtils();
        }
        return manager;
    }

    public String getFilePath(Context context) {
        String filePath = FileUtil.getDiskCachePath(context) + "/screenImg";
        return filePath;
    }

    //清空该分组的图片目录，目录不存在则创建
    public void deleteFiles(Context ctx,String groupId,String urlId) {
        // urlId is only checked for emptiness and plays no part in the path; either value being
        // empty skips all work.
        if(StringUtlis.isEmpty(groupId) || StringUtlis.isEmpty(urlId)){
            return ;
        }
        String filePath = getFilePath(ctx)+"/"+groupId;
        File file = new File(filePath);
        if (!file.exists()) {
            Logs.i(TAG,"不存在该目录，开始创建");
            file.mkdirs();
        }else{
            // Deletes only the entries directly under the group folder. File.delete removes a
            // subfolder only when it is empty, and a failed delete is not reported.
            File[] files = file.listFiles();
            if(files != null && files.length > 0){
                Logs.i(TAG,"数据长度为:"+files.length);
                for(int i=0;i<files.length;i++){
                    File oldfile = files[i];
                    oldfile.delete();
                }
            }
        }
    }
}

/*
 * Requests runtime permissions for a support Fragment or an Activity and reports the outcome by
 * calling the host's own method annotated with PermissionSuccess or PermissionFail whose
 * requestCode matches. needPermission goes through checkPermission, which answers at once below
 * Android 6.0 or when everything is already granted, and otherwise asks the system. The host must
 * then forward its onRequestPermissionsResult here so handlePermissionsResult can choose the
 * callback. The callback is found by getTargetMethod and isTargetMethod and invoked with no
 * arguments, so annotated methods must take none.
 */
package com.evlarex.doooly.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 权限申请工具类
 */
public class PermissionUtil {

    public static int PER_LOCATION = 0x05;

    public static void needPermission(Fragment fragment, int requestCode, String... permissions) {
        checkPermission(fragment, requestCode, permissions);
    }

    public static void needPermission(Activity activity, int requestCode, String... permissions) {
        checkPermission(activity, requestCode, permissions);
    }

    /**
     * 请求权限逻辑入口
     * @param object 上下文
     * @param requestCode 如果大于6.0  需要请求权限code
     * @param permissions 请求的权限
     */
    private static void checkPermission(Object object,int requestCode,String... permissions) {
        // Below Android 6.0 nothing is requested: a list containing CAMERA succeeds only if the
        // camera probe works, and any other list succeeds outright.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
                if(isOpenCarams()) {
                    executeSuccessResult(object, requestCode);
                }else {
                    executeFailResult(object, requestCode);
                }
            }else {
                executeSuccessResult(object, requestCode);
            }
            return;
        }
        // Missing permissions are requested through the host, so the result arrives in its
        // onRequestPermissionsResult, and no callback runs until that is forwarded back here.
        if (!hasPermission(object, permissions)) {
            if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(permissions, requestCode);
            } else {
                ((Activity) object).requestPermissions(permissions, requestCode);
            }
            return;
        }
        executeSuccessResult(object, requestCode);
    }
    
    /**
     * 照相机判断
     */
    private static boolean isOpenCarams() {
        // Same probe as JurisdictionUtils.isOpenCarams: open the camera, write its parameters
        // back, release it; any exception means no access.
        boolean isCan = false;
        Camera mCamera = null;
        Camera.Parameters mParameters;
        try {
            mCamera = Camera.open();
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            isCan = true;
        } catch (Exception e) {
            isCan = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCan;
    }

    /**
     * 执行成功回调
     * @param object 上下文对象
     * @param requestCode 请求code
     */
    private static void executeSuccessResult(Object object,int requestCode) {
        // If no annotated method matches, getTargetMethod returns null and the resulting exception
        // is caught and printed, so no callback runs; exceptions thrown inside the callback are
        // printed the same way.
        Method method = getTargetMethod(object,requestCode,PermissionSuccess.class);
        try {
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 失败回调
     * @param object 上下文对象
     * @param requestCode 请求code
     */
    private static void executeFailResult(Object object,int requestCode) {
        Method method = getTargetMethod(object,requestCode,PermissionFail.class);
        try {
            method.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取注解执行的方法
     * @param object 上下文对象
     * @param annotationClass 注解类
     * @return  方法
     */
    private static Method getTargetMethod(Object object,int requestCode,Class annotationClass) {
        // getDeclaredMethods covers only methods declared on the runtime class itself, not
        // inherited ones; if two methods share a requestCode, the first in the returned order
        // wins.
        Method[] methods = object.getClass().getDeclaredMethods();
        for (Method method : methods) {
            // Made accessible before filtering, so private annotated methods can still be invoked.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            if(!method.isAnnotationPresent(annotationClass)){
                continue;
            }
            if(isTargetMethod(method,requestCode,annotationClass)){
                return method;
            }
        }
        return null;
    }

    /**
     * 判断是否为注解方法
     * @param method
     * @param requestCode
     * @param annotationClass
     * @return true 注解方法
     */
    private static boolean isTargetMethod(Method method,int requestCode ,Class annotationClass) {
        // Reads requestCode from the annotation of the requested kind; any other annotation class
        // never matches.
        if(annotationClass.equals(PermissionSuccess.class)) {
          return requestCode == method.getAnnotation(PermissionSuccess.class).requestCode();
        }else if(annotationClass.equals(PermissionFail.class)) {
            return  requestCode == method.getAnnotation(PermissionFail.class).requestCode();
        }
        return false;
    }

    /**
     * 判断权限集合
     *
     * @param permissions 权限数组
     * @return true-表示有全部权限  false-表示没有该权限
     */
    public static boolean hasPermission(Object object, String... permissions) {
        // A Fragment is checked against its host activity, and any other object is cast to
        // Activity. Only PERMISSION_DENIED counts as missing, and an empty list returns true.
        if (object instanceof Fragment) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(((Fragment) object).getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission((Activity) object, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 申请权限后回调
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must be called from the host's own onRequestPermissionsResult with the same arguments;
        // without it, neither annotated callback runs after a system prompt.
        handlePermissionsResult(fragment,requestCode,permissions,grantResults);
    }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handlePermissionsResult(activity,requestCode,permissions,grantResults);
    }

    /**
     * 处理申请权限结果
     * @param object
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    private static void handlePermissionsResult(Object object, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean isPassed = grantResults.length > 0;
        // A single denied permission fails the whole request; an empty result array, such as a
        // cancelled dialog, counts as failure.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isPassed=false;
                break;
            }
        }
        // For example, results [GRANTED, DENIED] stop at the second entry and call the
        // PermissionFail method.
        if (isPassed) {
            executeSuccessResult(object, requestCode);
        } else {
            executeFailResult(object,requestCode);
        }
    }
}

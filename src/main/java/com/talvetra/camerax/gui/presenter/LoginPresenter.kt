/*
 * Presenter that sends profile, avatar, face-feature and WX account requests and passes their
 * results to two optional listeners, ILogin and IProfile, set through setters. Results arriving
 * before a listener is set are dropped by the safe calls. Face data follows a fixed order:
 * write10KToFile writes the byte arrays to a cache file and zips it with a password built from the
 * stored session and user IDs and a fresh nonce, and it records the zip path and nonce.
 * uploadFaceFeatures then sends that zip with the same nonce. For an avatar, uploadUserAvatar
 * downloads a remote image and hands it to setAvatarPhotoAndUpload, which stores the returned guid
 * under the "GUID" preference.
 */
package com.talvetra.camerax.gui.presenter

import android.os.Environment
import android.util.Log
import com.talvetra.camerax.foundation.api.beans.FaceSaveBean
import com.talvetra.camerax.foundation.api.beans.UpdateUserInfoBean
import com.talvetra.camerax.foundation.api.beans.UploadUserIconBean
import com.talvetra.camerax.foundation.api.beans.UserProfileMeBean
import com.talvetra.camerax.foundation.api.beans.WXRegisterCountBean
import com.talvetra.camerax.foundation.api.beans.WXRegisterStatusBean
import com.talvetra.camerax.foundation.api.request.FaceSaveV2Request
import com.talvetra.camerax.foundation.api.request.LoginCountRequest
import com.talvetra.camerax.foundation.api.request.QueryRegisterWXStatusRequest
import com.talvetra.camerax.foundation.api.request.RegisterCountRequest
import com.talvetra.camerax.foundation.api.request.UpdateUserInfoRequest
import com.talvetra.camerax.foundation.api.request.UploadUserIconRequest
import com.talvetra.camerax.foundation.api.request.UserProfileMeRequest
import com.talvetra.camerax.foundation.manager.EncryptedManager
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.foundation.util.ZipUtils
import com.talvetra.foundation.api.http.callback.DownloadCallback
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.api.base.DownloadApi
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.StringUtils
import com.talvetra.foundation.lifecycle.marker.BasePresenter
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.mdlog.MDLog
import okhttp3.Response
import okhttp3.Call
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class LoginPresenter : BasePresenter<ILogin>() {
    /**
     * Receives profile fetch and update results; it stays null until setProfileListener is called,
     * and those results are ignored until then.
     */
    private var mIProfileListener: IProfile? = null
    /**
     * Name of the cache file that holds raw face data; every write10KToFile call reuses it and
     * overwrites the previous contents.
     */
    private var mFileName: String = "0"
    /**
     * Zip file name inside the cache dir; encryptedZipFile deletes any existing zip with this name
     * before compressing again.
     */
    private var mZipName: String = "file.zip"
    /**
     * Nonce from the latest encryptedZipFile call. It goes into the zip password and is also sent
     * by uploadFaceFeatures, so both must come from the same write10KToFile call.
     */
    private var mNonceStr: String = ""
    private var mFileList: List<File> = ArrayList()
    /**
     * Path returned by ZipUtils.compress in the last encryptedZipFile call; uploadFaceFeatures
     * does nothing while no file exists at this path.
     */
    private var mCompressPath: String = ""
    /**
     * Receives login, registration and face-upload results; set through setLoginListenner.
     */
    private var mILoginListener: ILogin? = null

    /**
     * Posts the new nickname, avatar and sex. A success bean, possibly null, goes to the profile
     * listener; any error code leads to onUpdateProfileError, and the message is discarded.
     */
    fun updateMyProfile(nickName:String,avatar:String,sex:String){
        UpdateUserInfoRequest(nickName,avatar,sex).post(object : ApiCallback<UpdateUserInfoBean>() {
            override fun onSuccess(bean: UpdateUserInfoBean?) {
                super.onSuccess(bean)
                mIProfileListener?.onUpdateProfileSuccess(bean)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                mIProfileListener?.onUpdateProfileError()
            }
        })
    }

    /**
     * Fetches the current user's profile; the bean is forwarded unchanged, so callers such as
     * checkBindPhone must handle null.
     */
    fun getMyProfile(){
        UserProfileMeRequest().post(object : ApiCallback<UserProfileMeBean>() {
            override fun onSuccess(bean: UserProfileMeBean?) {
                super.onSuccess(bean)
                mIProfileListener?.onGetMyProfileSuccess(bean)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                mIProfileListener?.onGetMyProfileError()
            }
        })
    }

    /**
     * Precondition: write10KToFile must already have run. If the zip is missing, the method
     * returns without calling any listener.
     */
    fun uploadFaceFeatures() {
        /** 需要先对文件进行加密压缩， 再调用接口 */
        val file = File(mCompressPath)
        if (!file.exists()) {
            return
        }
        // Sends the zip together with the nonce that generated its password.
        FaceSaveV2Request(file, mNonceStr).post(object : ApiCallback<FaceSaveBean>() {
            override fun onSuccess(bean: FaceSaveBean?) {
                super.onSuccess(bean)
                mILoginListener?.onUploadUserFaceFeaturesSuccess()
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                mILoginListener?.onUploadUserFaceFeaturesError()
            }
        })
    }


    /**
     * Downloads the remote avatar to a local file and then uploads it as the user icon. An empty
     * path returns at once. Download errors and failures are only logged, and no ILogin callback
     * is made.
     */
    fun uploadUserAvatar(avatarPath: String?) {
        if (StringUtils.isEmpty(avatarPath)) {
            return
        }
        val root: File = Environment.getExternalStorageDirectory()
        // The name comes from the current millisecond clock, so a clock of 1234 gives
        // <root>/1234.jpg.
        val savePath = root.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
        DownloadApi.download(avatarPath, object : DownloadCallback(File(savePath)) {
            override fun onError(call: Call?, e: Exception?) {
                MDLog.e("jdoe", "onError")
            }

            // Continues with the upload step, passing the downloaded file's path.
            override fun onResponse(response: Response?, file: File?) {
                //上传本地图片
                setAvatarPhotoAndUpload(file?.absolutePath)
            }

            override fun onFail(response: Response?, call: Call?, e: Exception?) {
                MDLog.e("jdoe", "onFail")
            }

            override fun inProgress(progress: Float) {
            }
        })
    }

    /**
     * Uploads a local file directly as the user icon and returns silently if no file exists at the
     * path. Success only stores the guid, and no listener is told.
     */
    fun uploadUserNativeIcon(path: String?) {
        var fileIcon = File(path)
        if (!fileIcon.exists()) {
            return
        }
        UploadUserIconRequest(fileIcon).post(object : ApiCallback<UploadUserIconBean>() {
            override fun onSuccess(bean: UploadUserIconBean?) {
                super.onSuccess(bean)
                MDLog.e("jdoe", "guid ==" + bean?.data?.guid)
                // The guid is saved as is, even when the bean or its data is null.
                GlobalPreferenceStore.saveString("GUID", bean?.data?.guid)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }

    /**
     * Same upload as uploadUserNativeIcon, but an empty path is rejected before any File is
     * created.
     */
    fun setAvatarPhotoAndUpload(path: String?) {
        if (!StringUtils.isEmpty(path)) {
            var fileIcon = File(path)
            if (!fileIcon.exists()) {
                return
            }
            UploadUserIconRequest(fileIcon).post(object : ApiCallback<UploadUserIconBean>() {
                override fun onSuccess(bean: UploadUserIconBean?) {
                    super.onSuccess(bean)
                    MDLog.e("jdoe", "guid ==" + bean?.data?.guid)
                    GlobalPreferenceStore.saveString("GUID", bean?.data?.guid)

                }

                override fun onError(code: Int, message: String?) {
                    super.onError(code, message)
                }

                override fun onCancel() {
                    super.onCancel()
                }
            })
        }
    }

    /**
     * Logs in with the temporary id. On success the bean is asserted non-null before it reaches
     * onWXLoginSuccess; on error the server message is passed to onWXLoginFail.
     */
    fun loginCount(tmp_id: String) {
        LoginCountRequest(tmp_id).post(object : ApiCallback<WXRegisterCountBean>() {
            override fun onSuccess(bean: WXRegisterCountBean?) {
                super.onSuccess(bean)
                mILoginListener?.onWXLoginSuccess(bean!!)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                mILoginListener?.onWXLoginFail(message)
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }

    /**
     * Registers the account for the temporary id with the given profile fields; any error code is
     * reported as onWXRegisterFail with no details.
     */
    fun registerCount(tmp_id: String, sex: String, avatar: String, nickName: String) {
        RegisterCountRequest(tmp_id, sex, avatar, nickName).post(object : ApiCallback<WXRegisterCountBean>() {
            override fun onSuccess(bean: WXRegisterCountBean?) {
                super.onSuccess(bean)
                mILoginListener?.onWXRegisterSuccess(bean!!)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                mILoginListener?.onWXRegisterFail()
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }

    /**
     * Asserts the code is non-null before building the request. Success, error and cancel map to
     * onGetWXStatusSuccess, onGetWXStatusFailed and onGetWXStatusCancle respectively.
     */
    fun queryRegisterStatus(code: String?) {
        Log.i("jdoe", "code==" + code)
        MDLog.e("jdoe", "code==" + code)
        QueryRegisterWXStatusRequest(code!!).post(object : ApiCallback<WXRegisterStatusBean>() {
            override fun onSuccess(bean: WXRegisterStatusBean?) {
                super.onSuccess(bean)
                mILoginListener?.onGetWXStatusSuccess(bean!!)
                MDLog.e("jdoe", "onGetWXStatusSuccess")
            }

            override fun onError(errorCode: Int, message: String?) {
                super.onError(errorCode, message)
                mILoginListener?.onGetWXStatusFailed()
                MDLog.e("jdoe", "onError" + message + "ec" + errorCode)
            }

            override fun onCancel() {
                super.onCancel()
                mILoginListener?.onGetWXStatusCancle()
                MDLog.e("jdoe", "onCancel")
            }
        })
    }

    /**
     * Sets the login listener; calling it again replaces the earlier one.
     */
    fun setLoginListenner(iLogin: ILogin) {
        mILoginListener = iLogin
    }

    /**
     * Sets the profile listener; calling it again replaces the earlier one.
     */
    fun setProfileListener(iProfile: IProfile){
        mIProfileListener = iProfile
    }

    /**
     * Writes first, then encrypts. An IOException while writing propagates before encryptedZipFile
     * runs, so mCompressPath and mNonceStr keep their values from the previous call.
     */
    @Throws(IOException::class)
    fun write10KToFile(faceData10K: Array<ByteArray>) {
        /**按要求写到文件中 */
        val f = File(DokiConfigs.getCacheDir(), mFileName)
        writeFile10K(f, faceData10K)
        /**密码加密，先压缩，再加密*/
        encryptedZipFile(f)
    }

    /**
     * Derives a new password on every call, because the nonce is fetched fresh each time. Missing
     * session or user IDs fall back to the empty default instead of stopping.
     */
    private fun encryptedZipFile(file: File) {
        val session_id = GlobalPreferenceStore.loadString("SESSION_ID", "")
        val user_id = GlobalPreferenceStore.loadString("USER_ID", "")
        mNonceStr = EncryptedManager.getInstance().getNonce()
        MDLog.i("password", "mNonceStr===" + mNonceStr)
        val password = EncryptedManager.getInstance().generatePassword(session_id, user_id, mNonceStr)
        MDLog.i("password", "password generated")
        val cacheDir = DokiConfigs.getCacheDir()
        val zipFilePath = cacheDir.absolutePath + File.separator + mZipName
        // Removes any stale zip so compress starts clean and does not mix in older data.
        val deleteFile = File(zipFilePath)
        if(deleteFile.exists()){
            FileUtils.delete(deleteFile)
        }
        mCompressPath = ZipUtils.compress(zipFilePath, password, file)
    }

    @Throws(IOException::class)
    private fun writeFile10K(tmpFile: File, bs: Array<ByteArray>) {
        MDLog.e("tmpFile", "tmpFile" + tmpFile.absolutePath)

        if (tmpFile.exists()) {
            tmpFile.createNewFile()
        }
        val bw = FileOutputStream(tmpFile)
        for (b in bs) {
            bw.write(b)
        }
        bw.flush()
        bw.close()
    }


    /**
     * Returns true only when the bean and its data are both present and the phone field is
     * non-empty; any missing level gives false.
     */
    fun checkBindPhone(bean: UserProfileMeBean?): Boolean{
        return if(bean == null || bean.data == null){
            false
        }else{
            !StringUtils.isEmpty(bean.data!!.phone)
        }
    }
}

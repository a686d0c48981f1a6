/*
 * Keeps the app's account state in a lazily created singleton that implements UserSession. The
 * session id and the profile JSON live in GlobalPreferenceStore, not in fields. initUser chooses
 * the path. With no stored session id it registers a temporary account, saves the returned id and
 * then logs in. Otherwise it logs in directly. Login fetches the profile, saves it as JSON under
 * USER_INFO and, when the user table has no row for that user id, inserts one with a random index.
 * userId, userType and sessionId are read from the preferences on every access, so they show
 * whatever the last successful request stored.
 */
package com.talvetra.camerax.foundation.account

import android.text.TextUtils
import com.google.gson.Gson
import com.talvetra.camerax.foundation.api.beans.AccountRegisterTemporaryBean
import com.talvetra.camerax.foundation.api.beans.UserProfileMeBean
import com.talvetra.camerax.foundation.api.request.AccountRegisterTemporaryRequest
import com.talvetra.camerax.foundation.api.request.UserProfileMeRequest
import com.talvetra.camerax.foundation.db.DBHelperFactory
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.foundation.account.UserSession
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.UUID

class User private constructor() : UserSession {

    /**
     * Null until a login has stored a profile whose data is present.
     */
    override val userId: String?

        get() = userInfo?.data?.user_id

    /**
     * Read from the store on every access, with the store's default when nothing is saved;
     * initUser treats that as empty.
     */
    override val sessionId: String?

        get() = GlobalPreferenceStore.loadString(SESSION_ID_KEY, "")

    val userType: String?

        get() = userInfo?.data?.user_type

    /**
     * An empty id can mean the app never registered, or that a registration failed, since
     * register's onError stores an empty id; both cases register again.
     */
    fun initUser() {
        if (TextUtils.isEmpty(sessionId)) {
            register()
        } else {
            login()
        }
    }

    private fun register() {
        // The request is handed to ThreadPools.rightNowExecutor, so initUser does not wait for it.
        ThreadPools.rightNowExecutor.execute {
            AccountRegisterTemporaryRequest().post(object : ApiCallback<AccountRegisterTemporaryBean>() {
                override fun onSuccess(temporaryBean: AccountRegisterTemporaryBean?) {
                    super.onSuccess(temporaryBean)
                    // Stored before login is called, so sessionId already returns the new value
                    // when the profile request runs.
                    GlobalPreferenceStore.saveString(SESSION_ID_KEY, temporaryBean?.data?.sessionid)
                    if (TextUtils.isEmpty(temporaryBean?.data?.sessionid)) {

                    }
                    login()
                    // Also called when login succeeds, so on the register path it can run twice.
                    UIDataCacheManager.initActivityMessageData()

                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                    // Clearing the id makes the next initUser try register again instead of login.
                    GlobalPreferenceStore.saveString(SESSION_ID_KEY, "")
                }
            })
        }
    }

    internal fun login() {
        ThreadPools.rightNowExecutor.execute {
            UserProfileMeRequest().post(object : ApiCallback<UserProfileMeBean>() {
                override fun onSuccess(userProfileMeBean: UserProfileMeBean?) {
                    super.onSuccess(userProfileMeBean)
                    // A response without data is ignored: no profile is saved, no table row is
                    // written and the cache is not initialized.
                    if (userProfileMeBean?.data == null)
                        return
                    UIDataCacheManager.initActivityMessageData()
                    // The JSON save and the table write run in a GlobalScope coroutine, so
                    // onSuccess returns before they finish, and userId may still show the old
                    // profile for a short time.
                    GlobalScope.launch {
                        val userJson = Gson().toJson(userProfileMeBean)
                        // The private userInfo getter parses this JSON again on each read.
                        GlobalPreferenceStore.saveString(USER_INFO, userJson)

                        val tempdata = userProfileMeBean?.data!!
                        // The lookup by user_id only decides whether to insert; an existing row is
                        // left as it is, so later profile changes such as a new nickname do not
                        // reach the table here.
                        val platDataBean = DBHelperFactory.userTable.getUserInfoById(tempdata.user_id)
                        if (platDataBean == null) {
                            // The index is set after the JSON was saved, so the stored profile
                            // does not contain it; only the new table row does.
                            tempdata.user_index = UUID.randomUUID().toString()
                            val dataBean = com.talvetra.camerax.gui.db.UserBean()
                            dataBean.user_type = tempdata.user_type
                            dataBean.user_id = tempdata.user_id
                            // Null nickname, avatar and sex become empty strings in the row.
                            dataBean.nickname = tempdata.nickname ?: ""
                            dataBean.avatar = tempdata.avatar ?: ""
                            dataBean.sex = tempdata.sex ?: ""
                            dataBean.user_index = tempdata.user_index!!
                            DBHelperFactory.userTable.insertOrUpdate(dataBean)
                        }
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                }
            })
        }
    }

    /**
     * Parses the stored JSON each time, giving null when nothing is saved.
     */
    private val userInfo: UserProfileMeBean?
        get() {
            val profileJson = GlobalPreferenceStore.loadString(USER_INFO, "")
            return if (TextUtils.isEmpty(profileJson)) {
                null
            } else Gson().fromJson<UserProfileMeBean>(profileJson, UserProfileMeBean::class.java)
        }

    companion object {

        /**
         * The outer check skips the lock once the instance exists; the inner check stops a second
         * instance when two threads pass the outer check together.
         */
        val instance: User
            get() {
                if (INSTANCE == null) {
                    synchronized(User::class) {
                        if (INSTANCE == null) {
                            INSTANCE = User()
                        }
                    }
                }
                return INSTANCE!!
            }

        private var INSTANCE: User? = null
        /**
         * These are preference keys; renaming them would lose values stored under the old names.
         */
        internal const val SESSION_ID_KEY = "session_id"
        internal const val USER_INFO = "user_info"
    }
}

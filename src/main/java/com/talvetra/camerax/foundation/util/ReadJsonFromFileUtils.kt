/*
 * Runs downloaded or bundled JavaScript through Rhino to choose camera style configurations and
 * group-photo decorations, and builds paths under the app's download directory. readJsFile fills
 * the cached jsFileStr script that getFaceJsInfo later evaluates. syncReadStyle goes through
 * readJson, which may run a script2.js through readJsConfig before it loads a JSON config. Each
 * script call enters a Rhino Context in interpreted mode, evaluates the script into a fresh
 * standard scope, calls one named global function and exits the Context. Script results are read
 * as NativeObject and NativeArray values and turned into beans.
 */
package com.talvetra.camerax.foundation.util

import com.talvetra.foundation.device.DeviceInfo
import android.text.TextUtils

import com.talvetra.camerax.foundation.api.beans.AgeBean
import com.talvetra.camerax.foundation.api.beans.AgeGenderBean
import com.talvetra.camerax.foundation.api.beans.AppInfo
import com.talvetra.camerax.foundation.api.beans.CenterBean
import com.talvetra.camerax.foundation.api.beans.GroupPhotoDecorationBean
import com.talvetra.camerax.foundation.api.beans.GroupPhotoTemplateBean
import com.talvetra.camerax.foundation.api.beans.PeopleFeatureBean
import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.api.beans.SizeBean
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.gui.view.entity.LabelInfoBean
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceJsConfigEntity
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.StringUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore

import java.io.File
import java.io.IOException
import java.io.InputStreamReader

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.ScriptableObject

object ReadJsonFromFileUtils {

    private var ageBean: AgeBean? = null

    /**
     * Passes the style folder for id and version to readJson; for example, id "abc" with version 2
     * gives <download dir>/<STYLE_NAME>/abc/2/.
     */
    fun syncReadStyle(id: String, version: Int, age: Int, gender: Int): StyleInfoBean? {
        return readJson(getStylePath(id, version.toString()), age, gender)
    }

    /**
     * Script text shared by readJsFile and getFaceJsInfo; it keeps its value across calls until
     * one of them replaces it.
     */
    private var jsFileStr: String? = null
    /**
     * A script.js in the folder for the saved "style" id is loaded; without one, the asset text is.
     * Any failure here discards the saved "style" value.
     */
    fun readJsFile(fileName: String) {
        // On the first call the bundled asset is loaded before the try block, so jsFileStr still
        // holds a script if the lookup below throws before it assigns one.
        if (jsFileStr == null) {
            jsFileStr = FileUtils.readAssetText(DeviceInfo.getContext(), fileName)
        }

        try {
            // The saved style id defaults to "0" and selects the folder <download
            // dir>/<STYLE_NAME>/<SCRIPT_NAME>/<id>/ through getStylePath.
            var styleId = GlobalPreferenceStore.loadString("style", "0")
            var stylePath = getStylePath(MediaConstants.SCRIPT_NAME, styleId)
            var newPaster = File(stylePath, "script.js")
            if (newPaster.exists()) {
                jsFileStr = FileUtils.readFileText(newPaster)
            } else {
                jsFileStr = FileUtils.readAssetText(DeviceInfo.getContext(), fileName)
            }
        } catch (e: Exception) {
            GlobalPreferenceStore.removeKey("style")
        }

    }

    fun getFaceJsInfo(age: Int, gender: Int, stickerType: Int, sticker: Float): FaceJsConfigEntity? {

        var sex = gender

        // A gender of 0 reaches the script as 2; every other value passes through unchanged.
        if (gender == 0) {
            sex = 0x02
        }
        var ageGenderBean: PeopleFeatureBean = PeopleFeatureBean(
            age, sex, stickerType, sticker, AppInfo(
                if (MoliveKit.isEnglishLanguage()) "en" else "zh-Hans",
                ""
            )
        )
        val cx: Context = Context.enter()
        val args: Array<out Any> = arrayOf(ageGenderBean)
        // Rhino optimization level -1 runs scripts in interpreted mode instead of generating JVM
        // bytecode, which Android cannot load.
        cx.optimizationLevel = -1
        val scope: ScriptableObject = cx.initStandardObjects()
        // Falls back to the bundled triangulation script when readJsFile has not filled the cache
        // or has left it empty.
        if (StringUtils.isEmpty(jsFileStr)) {
            jsFileStr = FileUtils.readAssetText(DeviceInfo.getContext(), "triangulation/script.js")
        }
        try {
            cx.evaluateString(scope, jsFileStr, "JavaScript", 1, null)
        } catch (e: Throwable) {
            // Evaluation is outside the try/finally below, so the Context is exited here;
            // otherwise a script error would leave it entered on this thread.
            Context.exit()
            throw e
        }
        // The entity and its label bean are created before the call. If the script defines no
        // cxGetConfiguration function, the method returns them with empty labels and never assigns
        // styleInfoBean.
        var faceJsconfigEntity: FaceJsConfigEntity? = FaceJsConfigEntity()
        var labelInfoBean: LabelInfoBean? = LabelInfoBean()
        faceJsconfigEntity?.labelInfoBean = labelInfoBean
        try {
            val sungarden = scope.get("cxGetConfiguration", scope)
            if (sungarden is Function) {
                var label: Any? = null
                var skin: Any? = null
                var faceShape: Any? = null
                val result: NativeObject =
                    sungarden.call(cx, scope, scope, args) as NativeObject
                val info: NativeObject = result.get("info") as NativeObject
                Context.toString(result)
                val tags: NativeObject = info.get("tags") as NativeObject
                val title = tags.get("title")
                val items = tags.get("items") as NativeArray
                // Items fill label, skin and face shape in that order. Missing items stay null and
                // become the string "null", so a two-item array leaves faceShape as "null".
                if (items.size > 0) {
                    label = items.get(0)
                }
                if (items.size > 1) {
                    skin = items.get(1)
                }
                if (items.size > 2) {
                    faceShape = items.get(2)
                }
                labelInfoBean?.faceShape = faceShape.toString()
                labelInfoBean?.label = label.toString()
                labelInfoBean?.skin = skin.toString()
                labelInfoBean?.title = title.toString()

                val configuration = result.get("configuration") as NativeObject


                // The Rhino configuration object goes to a JSON string and back to convert it into
                // a StyleInfoBean.
                var configurationJson = GsonUtils.toJsonString(configuration)

                val fromJson = GsonUtils.fromJson(configurationJson, StyleInfoBean::class.java)

                faceJsconfigEntity?.styleInfoBean = fromJson

            }
        } catch (e: Exception) {
            // Any failure while reading the result is reported with the age and gender in the
            // message, and the method then returns null.
            FabricHelper.instance.reportHandledException(
                Throwable(
                    "age==$age" + "gender==$gender",
                    e
                )
            )
            faceJsconfigEntity = null
        } finally {
            // Matches the Context.enter above, so the thread's Context is released on every path
            // after evaluation.
            Context.exit()
        }
        return faceJsconfigEntity
    }

    @Throws(IOException::class)
    private fun readJsConfig(str: String, age: Int, gender: Int): String {
        // cxSelectConfiguration receives an empty string and the age and gender bean. Its return
        // value is converted to a string, and the result is "" when the script has no such
        // function.
        val ageBean = AgeGenderBean(age, gender)
        val args = arrayOf<Any>("", ageBean)
        val cx: Context = Context.enter()
        try {
            cx.optimizationLevel = -1
            val scope: ScriptableObject = cx.initStandardObjects()
            cx.evaluateReader(scope, str.reader(), "JavaScript", 1, null)
            val sungarden = scope.get("cxSelectConfiguration", scope)
            var result = ""
            if (sungarden is Function) {
                result = Context.toString(sungarden.call(cx, scope, scope, args))
            }
            return result
        } finally {
            Context.exit()
        }
    }

    private fun readJson(rootPath: String, age: Int, gender: Int): StyleInfoBean? {
        // When rootPath comes from getStylePath it already ends with a separator, so this is
        // <rootPath>configs/.
        val configs = File("$rootPath${"configs"}${File.separator}")
        var fromJson: StyleInfoBean? = null

        var sourcePath = ""
        if (!configs.exists()) {
            return null
        }
        val list = configs.listFiles()
        var sex = gender
        // If script2.js exists, its return value names the config, so "male" loads
        // configs/male.json. Without the script, or when that JSON file is missing, the last .json
        // entry in listFiles order is loaded, and the file system does not guarantee that order.
        var scriptFile = File(rootPath, "script2.js")
        if (scriptFile.exists()) {
            val scriptResult = readJsConfig(scriptFile.readText(), age, sex)
            val toJsonFile = File(configs, "$scriptResult.json")
            return if (toJsonFile.exists()) {
                fromJson =
                    GsonUtils.jsonToStyleBean(FileUtils.readFileText(toJsonFile))
                fromJson

            } else {
                for (file in list) {
                    if (file.absolutePath.endsWith(".json")) {
                        sourcePath = file.absolutePath
                    }
                }
                fromJson = GsonUtils.jsonToStyleBean(FileUtils.readFileText(File(sourcePath)))
                fromJson
            }
        } else {
            for (file in list) {
                if (file.absolutePath.endsWith(".json")) {
                    sourcePath = file.absolutePath
                }
            }
            fromJson =
                GsonUtils.jsonToStyleBean(FileUtils.readFileText(File(sourcePath)))
            return fromJson
        }
    }


    /**
     * Parses the named asset as JSON into a ResourceGetBean. use closes the reader, and any open
     * or parse failure returns null.
     */
    fun readManifest(name: String): ResourceGetBean? {
        try {
            val assetManager = DeviceInfo.getResources().assets
            return InputStreamReader(assetManager.open(name)).use { inputReader ->
                GsonUtils.fromJson(inputReader, ResourceGetBean::class.java)
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun getImgBasePath(name: String): String {
        // For example, name "frame" gives <download dir>/<LOCAL_UI_NAME>/frame/0/, with a trailing
        // separator so file names can be appended.
        return getLocalUiPath() + name + File.separator + "0" + File.separator
    }

    fun getGuildEffectPath(name: String, version: String): String {
        // Builds <download dir>/<LOCAL_UI_RESOURCE_GUILD>/<name>/<version>/ and appends the
        // GUILD_EFFECT_RESOURCE_FILE_NEME file name.
        return getUiResourcePath() + name + File.separator + version + File.separator + MediaConstants.GUILD_EFFECT_RESOURCE_FILE_NEME
    }

    /**
     * Returns whether <download dir>/<EFFECT_NAME>/<id>/<version> exists, rather than a path.
     */
    fun getEffectSuccessPath(id: String, version: Int): Boolean {
        val downloadFileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val zipFileFolder =
            downloadFileDir.absolutePath + File.separator + MediaConstants.EFFECT_NAME + File.separator + id + File.separator + version
        val pathFile = File(zipFileFolder)
        return FileUtils.exists(pathFile.absolutePath)
    }

    @Throws(IOException::class)
    fun readGroupPhotoDecoration(templateId: String, templateType: String,
                                 actionType: String, points: FloatArray): GroupPhotoDecorationBean? {
        // The saved version names the decoration script folder. If no version is saved, or
        // <download dir>/<SCRIPT_NAME>/group_photo_decoration/<version>/script.js is absent, the
        // method returns null before entering Rhino.
        val version = GlobalPreferenceStore.loadString("group_photo_decoration", "")
        if (TextUtils.isEmpty(version)) {
            return null
        }
        val downloadFileDir = FileUtils.getFileDirectory(DeviceInfo.getContext())
        val localPath =
            downloadFileDir.absolutePath + File.separator + MediaConstants.SCRIPT_NAME + File.separator + "group_photo_decoration" + File.separator + version
        val scriptFile = "$localPath${File.separator}script.js"
        if (!FileUtils.exists(scriptFile)) {
            return null
        }
        val args = arrayOf<Any>(
            GroupPhotoTemplateBean(
                templateId,
                templateType,
                actionType,
                points
            )
        )
        // The script is read before Context.enter, so a read failure needs no Context.exit.
        val scriptText = File(scriptFile).readText()
        val cx: Context = Context.enter()
        try {
            cx.optimizationLevel = -1
            val scope: ScriptableObject = cx.initStandardObjects()
            cx.evaluateString(scope, scriptText, "JavaScript", 1, null)// 加载到作用域
            val function = scope.get("CXGroupPhotoActivityGetDecorationInfo", scope)
            if (function is Function) {
                val configuration = function.call(cx, scope, scope, args) as NativeObject
                // "decorations" may be an array, whose first element is used, or a single object.
                // A missing key, an empty array or any other type gives null.
                val decorations: Any = configuration.get("decorations") ?: return null
                val decorationInfo =
                    if (decorations is NativeArray && decorations.isNotEmpty()) {
                        decorations[0] as NativeObject
                    } else if (decorations is NativeObject) {
                        decorations
                    } else {
                        null
                    }
                val fileName = decorationInfo?.get("name")?.toString()
                val center = decorationInfo?.get("center") as? NativeObject
                // Coordinates and sizes go through toString and toFloat, so a non-numeric value
                // throws NumberFormatException out of the method; the finally still exits the
                // Context.
                val x = center?.get("x")?.toString()?.toFloat()
                val y = center?.get("y")?.toString()?.toFloat()
                val size = decorationInfo?.get("size") as? NativeObject
                val width = size?.get("width")?.toString()?.toFloat()
                val height = size?.get("height")?.toString()?.toFloat()
                // All five values must be present. The returned image path is the decoration name
                // resolved inside the same version folder as the script.
                return if (fileName != null && x != null && y != null && width != null && height != null) {
                    GroupPhotoDecorationBean(
                        "$localPath${File.separator}$fileName",
                        CenterBean(x, y),
                        SizeBean(width, height)
                    )
                } else {
                    null
                }
            }
            return null
        } finally {
            Context.exit()
        }
    }
}

/*
 * Packs one compressed image's details into a compact JSON string keyed by short digit names, and
 * reads each field back out of such a string. Each getter parses the whole string again, so a
 * record is built once with toJson and then passed around as plain text.
 */
package tormemex.corp.truepng.jpg.json

import java.util.logging.Logger

import org.json.JSONException
import org.json.JSONObject

class JsonStore {


    private val uriKey = "0"

    private val compressedPathKey = "1"

    private val fileFormatKey = "2"

    private val originalSizeKey  = "3"

    private val modeKey  = "6"

    fun toJson(_uriString: String, _compressedPath: String, _fileFormat: String, _originalSize: String, mode: Int): String {

        val jsonObject = JSONObject()
        try
        {
            jsonObject.put(uriKey, _uriString)
            jsonObject.put(compressedPathKey, _compressedPath)
            jsonObject.put(fileFormatKey, _fileFormat)
            jsonObject.put(originalSizeKey, _originalSize)
            jsonObject.put(modeKey, mode)
        }
        catch (e : JSONException)
        {
            // If a put fails, the error is only logged and the fields already added are still
            // returned as JSON.
            Logger.getLogger("JsonFile").info(e.toString())
        }

        return jsonObject.toString()
    }

    fun getCompressedPath(strObj: String): String = JSONObject(strObj)[compressedPathKey] as String

    fun getFileFormat(strObj: String): String = JSONObject(strObj)[fileFormatKey] as String

    /**
     * toJson stores mode as an Int, so this cast matches records it produced. The size getter
     * expects text instead.
     */
    fun getMode(strObj: String): Int = JSONObject(strObj)[modeKey] as Int


    fun getOriginalSize(strObj: String): String {
       return JSONObject(strObj)[originalSizeKey] as String
    }

    fun getUri(strObj: String): String {
        return JSONObject(strObj)[uriKey] as String
    }
    }

/*
 * Shows compressed-image records as RecyclerView rows, where each record is a JSON string read
 * through JsonStore. onCreateViewHolder inflates a row, and its holder caches the views.
 * onBindViewHolder decodes the record, fills in the sizes, saved percent, format and thumbnail,
 * and wires the row's buttons. Save and remove are reported back through adapterOnClick with a
 * code (2 or 1) and the compressed file path, while edit and share start activities directly.
 * Records in mode 1 or mode 4 change which labels and buttons are shown.
 */
package tormemex.corp.truepng.jpg.util

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import tormemex.corp.truepng.R
import tormemex.corp.truepng.jpg.ActivityView
import tormemex.corp.truepng.jpg.json.JsonStore

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

import java.io.File

/**
 * objects is replaced as a whole when a row is removed, never changed in place. adapterOnClick
 * receives an action code and the compressed file path.
 */
class ImageAdapter(
     private val mContext: Context,
     private var objects: Array<String>,
     val adapterOnClick: ((Int, Any) -> Unit)
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {


        val averageText: TextView = itemView.findViewById(R.id.tv_average)

        val formatText: TextView = itemView.findViewById(R.id.tv_file_format)

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_row)

        val saveButton: Button = itemView.findViewById(R.id.btnSave)

        val editButton: Button = itemView.findViewById(R.id.btnEdit)

        val shareButton: Button = itemView.findViewById(R.id.btnShare)
        val removeButton: Button = itemView.findViewById(R.id.btnRemove)

        val originalText: TextView = itemView.findViewById(R.id.tv_original1)

        val compressedText: TextView = itemView.findViewById(R.id.tv_compressed)

        val fileSizeText: TextView = itemView.findViewById(R.id.tv_compressed1)


        override fun onClick(v: View){

        }
        init {
            v.setOnClickListener(this)

        }
    }

    private val store  =  JsonStore()

    private fun getItem(position: Int) : String {
        return objects[position]
    }

private fun getRecord(position: Int) = getItem(position)
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val record = getRecord(position)
        // The original size is stored as decimal text, so toLong throws on anything else.
        // byteCountToDisplaySize rounds down to whole units, so 1,500,000 bytes shows as 1 MB.
        holder.originalText.text = FileUtils.byteCountToDisplaySize(store.getOriginalSize(record).toLong())
        val file = File(store.getCompressedPath(record))
        // File.length gives 0 when the compressed file does not exist, so the row then shows 0
        // bytes.
        holder.fileSizeText.text = FileUtils.byteCountToDisplaySize(file.length())
        val percentCal = PercentCalculator()
        // The original byte count is passed first and the compressed byte count second.
        holder.averageText.text =  String.format("%s  %s", mContext.getString(R.string.saved), percentCal.calculatePercent(store.getOriginalSize(record).toLong(), file.length()))
        // A recycled row may still show another record's label and hidden Edit button.
        holder.compressedText.setTypeface(null, Typeface.NORMAL)
        holder.compressedText.text = ""
        holder.editButton.visibility = View.VISIBLE
        // Mode 1 replaces the saved-percent text with the compressed file's extension in bold.
        if(store.getMode(record) == 1)
        {
            holder.averageText.text = ""
            holder.compressedText.setTypeface(holder.compressedText.typeface, Typeface.BOLD)
            holder.compressedText.text = FilenameUtils.getExtension(store.getCompressedPath(record))
        }
        // Mode 4 hides Edit but keeps its space, since INVISIBLE still takes up layout. It also
        // blanks every size label except the original size.
        if(store.getMode(record) == 4)
        {
            holder.editButton.visibility = View.INVISIBLE
            holder.averageText.text = ""
            holder.compressedText.text = ""
            holder.fileSizeText.text = ""
        }
        holder.formatText.text = store.getFileFormat(record)
        // Disk and memory caching are both turned off, so a file rewritten at the same path is
        // loaded again instead of being served from a cache.
        val request = Glide.with(mContext).load(File(store.getCompressedPath(record))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        request.thumbnail(0.1f)
        request.into(holder.thumbnail)



        holder.saveButton.setOnClickListener {


            // Code 2 asks the owner to save this compressed file.
            adapterOnClick(2, store.getCompressedPath(record))
        }

        holder.editButton.setOnClickListener {

            val intent = Intent(mContext, ActivityView::class.java)
            // The extras carry the compressed path, the original URI string and the mode under
            // these keys.
            intent.putExtra("in_clicked_image", store.getCompressedPath(record))
            intent.putExtra("in_click_image_uri_string", store.getUri(record))
            intent.putExtra("in_mode", store.getMode(record))
            mContext.startActivity(intent)
        }

        holder.itemView.setOnClickListener {


            // Tapping the row acts like Edit, except in mode 4, where Edit is hidden.
            if(store.getMode(record) != 4) holder.editButton.performClick()
        }

        holder.shareButton.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(mContext, "tormemex.corp.truepng.provider", File(store.getCompressedPath(record)))
            )
            // These grants let the chosen app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.type = "image/*"
            mContext.startActivity(
                Intent.createChooser(
                    shareIntent,
                    mContext.resources.getString(R.string.share)
                )
            )
        }

        holder.removeButton.setOnClickListener {


            // The array is copied, the entry at the bound position is removed and the copy is
            // swapped in. notifyDataSetChanged then rebinds every row, so each captured position
            // matches the new array again.
            val remaining = objects.toMutableList()
            remaining.removeAt(position)
            objects = remaining.toTypedArray()
            notifyDataSetChanged()

            // Code 1 tells the owner which file left the list, using the record captured at bind
            // time.
            adapterOnClick(1, store.getCompressedPath(record))
        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.row, parent, false)
        return ImageViewHolder(view)
    }

    override fun getItemCount(): Int = objects.size



}

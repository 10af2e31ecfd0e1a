package app.camera

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.inputmethod.InputContentInfo
import content.ContentInfoBuilder
import inputcontent.Api25ContentSource
import inputcontent.ContentSource

/**
 * Either the content an input method commits (source), or, built from a clip, the API 31+
 * ContentInfo builder for handing that content to a view.
 */
class InputContentHolder private constructor(
    val source: ContentSource?,
    private val builder: ContentInfo.Builder?
) : ContentInfoBuilder {

    constructor(info: InputContentInfo) : this(Api25ContentSource(info), null)

    constructor(clip: ClipData, source: Int) : this(null, ContentInfo.Builder(clip, source))

    override fun setLinkUri(linkUri: Uri?) {
        builder!!.setLinkUri(linkUri)
    }

    override fun setExtras(extras: Bundle?) {
        builder!!.setExtras(extras)
    }

    override fun build(): Any = builder!!.build()
}

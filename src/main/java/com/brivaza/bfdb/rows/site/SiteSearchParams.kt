/*
 * Holds the filters and sort options for a site search and flattens them into a Parcel so they can
 * be passed between Android components. A Parcel has no field names, so writeToParcel and
 * createFromParcel must write and read the fields in the same order with the same markers. Lists
 * carry their length first. Nullable customerId and the sort enums carry a 1/0 presence int, and
 * enums are sent by name. CREATOR is the static field Android looks up to rebuild instances.
 */
package com.brivaza.bfdb.rows.site

import android.os.Parcel
import android.os.Parcelable
import com.brivaza.bfsdk.models.general.BFSortableEnums
import java.util.ArrayList
import java.util.Date

data class SiteSearchParams(
    var sites: ArrayList<String> = arrayListOf(),
    var siteIds: ArrayList<Long> = arrayListOf(),
    var title: String? = null,
    var customerId: Long? = null,
    var slug: String? = null,
    var dateModifiedBefore: Date? = null,
    var dateModifiedAfter: Date? = null,
    var sortBy: BFSortableEnums.SortBy? = null,
    var sortDir: BFSortableEnums.SortDir? = null,
) : Parcelable {
    override fun describeContents(): Int { return 0}

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(sites)
        // The count goes first so the reader knows how many longs follow; for example, siteIds [7,
        // 9] writes 2, 7, 9.
        out.writeInt(siteIds.size)
        siteIds.forEach { out.writeLong(it) }
        out.writeString(title)
        // customerId, sortBy and sortDir are preceded by a 1 or 0 presence flag, so a null
        // customerId writes a single int and no long.
        customerId?.let { out.writeInt(1); out.writeLong(it) } ?: out.writeInt(0)
        out.writeString(slug)
        // Dates use Java serialization, and a null date comes back as null.
        out.writeSerializable(dateModifiedBefore)
        out.writeSerializable(dateModifiedAfter)
        // Enums are sent by name, so valueOf on the reading side throws if that name is not a
        // constant of the reader's enum.
        sortBy?.let { out.writeInt(1); out.writeString(it.name) } ?: out.writeInt(0)
        sortDir?.let { out.writeInt(1); out.writeString(it.name) } ?: out.writeInt(0)
    }

    class Creator : Parcelable.Creator<SiteSearchParams> {
        override fun createFromParcel(parcel: Parcel): SiteSearchParams {
            // Reads in the same order as writeToParcel. A null string list becomes an empty list.
            return SiteSearchParams(
                sites = parcel.createStringArrayList() ?: arrayListOf(),
                siteIds = parcel.readInt().let { count -> ArrayList<Long>(count).apply { for (i in 0 until count) { add(parcel.readLong()) } } },
                title = parcel.readString(),
                customerId = if (parcel.readInt() == 0) null else parcel.readLong(),
                slug = parcel.readString(),
                dateModifiedBefore = parcel.readSerializable() as Date?,
                dateModifiedAfter = parcel.readSerializable() as Date?,
                sortBy = if (parcel.readInt() == 0) null else BFSortableEnums.SortBy.valueOf(parcel.readString()!!),
                sortDir = if (parcel.readInt() == 0) null else BFSortableEnums.SortDir.valueOf(parcel.readString()!!),
            )
        }

        /**
         * Parcelable.Creator needs this to build typed arrays, and every entry starts as null.
         */
        override fun newArray(size: Int): Array<SiteSearchParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SiteSearchParams> = Creator()
    }
}

/*
 * TypeToken subclass capturing ArrayList<AbbrevEntry> as a runtime generic type, which Gson needs
 * to deserialize a list of that element type.
 */
package net.b737.huawei;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.b737.huawei.model.AbbrevEntry;

final class B737MRGViewerActivity$20 extends TypeToken<ArrayList<AbbrevEntry>>
{
    final B737MRGViewerActivity activity;

    B737MRGViewerActivity$20(B737MRGViewerActivity activity)
    {
        super();
        this.activity = activity;
    }
}

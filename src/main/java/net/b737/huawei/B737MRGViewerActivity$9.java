/*
 * Reloads abbreviations, then copies each filtered chapter's title onto the chapter at the same
 * index.
 */
package net.b737.huawei;

final class B737MRGViewerActivity$9 implements Runnable
{
    final B737MRGViewerActivity activity;

    public final void run()
    {
        activity.loadAbbreviations();
        try
        {
            // Pairs by index, so a shorter filteredChapters list throws; the catch logs it and
            // titles already copied stay.
            for(int i = 0; i < activity.chapters.size(); i++)
                activity.chapters.get(i).title = activity.filteredChapters.get(i).title;

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    B737MRGViewerActivity$9(B737MRGViewerActivity activity)
    {
        this.activity = activity;
    }
}

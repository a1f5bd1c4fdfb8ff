package net.b737.huawei.phone;

final class B737MRGViewerPhoneActivity$9 implements Runnable {
	final B737MRGViewerPhoneActivity activity;
	
	
	B737MRGViewerPhoneActivity$9(B737MRGViewerPhoneActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void run() {
		// The reload runs first, so the copy below reads the new abbreviations.
		activity.loadAbbreviations();
		int i = 0;
		// Entries are paired by index. If abbreviations is shorter, the exception stops the loop
		// and the earlier rows keep their copied text.
		try {
			// carry the Chinese text over from the freshly loaded list
			for (; i < activity.abbreviationEntries.size(); i++) {
				activity.abbreviationEntries.get(i).textCN = activity.abbreviations.get(i).textCN;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

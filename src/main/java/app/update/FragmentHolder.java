package app.update;

public final class FragmentHolder {
	public final UpdateFragment fragment;
	public FragmentHolder(UpdateFragment fragment, int index) {
		this.fragment = fragment;
	}
}

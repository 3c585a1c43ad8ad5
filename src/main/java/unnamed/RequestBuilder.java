/*
 * Abstract builder whose configuration steps each return a RequestBuilder, which permits chained
 * calls, and which reports a width and height.
 */
package unnamed;

public abstract class RequestBuilder {
	public abstract RequestBuilder build();

	public abstract RequestBuilder withOption(BaseFragment config);

	public abstract RequestBuilder withOptionAndName(BaseFragment config, String baseFileName);

	public abstract RequestBuilder reset();

	public abstract int getWidth();

	public abstract int getHeight();

}

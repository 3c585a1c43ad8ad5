/*
 * Finds the content-provider authority that this app's own manifest declares for the
 * BioStoreProvider class, then builds content URIs and MIME type strings for the users and
 * templates tables from it. getAuthority stores the authority in a static field after the first
 * successful lookup. Each nested column class builds its URI and type strings on first use and
 * keeps them. Both classes share the outer class's base content URI. Once stored, none of these
 * values changes, so the Context passed on later calls is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.BioStoreProvider;

public final class ContentProviderContract {
	private static Uri cachedUri;
	private static String cachedAuthority;
	/**
	 * A failed lookup is not stored, so every call retries it until one succeeds; if no provider
	 * matches or the package lookup fails, a RuntimeException is thrown.
	 */
	public static String getAuthority(Context context) {
		if (cachedAuthority == null) {
			try {
				context = context.getApplicationContext();
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
				ProviderInfo[] providers = pkgInfo.providers;
				if (providers != null) {
					for (ProviderInfo pi : providers) {
						// Providers are matched on their fully qualified class name, and the
						// authority of the first match is returned.
						if (pi.name.equals(BioStoreProvider.class.getName())) {
							cachedAuthority = pi.authority;
							return cachedAuthority;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException ignored) {
			}
			if (cachedAuthority == null) {
				throw new RuntimeException("Provider not found");
			}
		}
		return cachedAuthority;
	}
	public static final class UsersColumns implements BaseColumns {
		private static Uri cachedUri;
		private static String cachedDirType;
		private static String cachedItemType;
		/**
		 * Follows the users table in TemplateDatabaseHelper: _id, uuid_user, name.
		 */
		public static final String[] columns = {
				BaseColumns._ID,
				"uuid_user",
				"name"
		};
		public static Uri getUri(Context context) {
			if (cachedUri == null) {
				if (ContentProviderContract.cachedUri == null) {
					ContentProviderContract.cachedUri = Uri.parse("content://" + getAuthority(context));
				}
				cachedUri = Uri.withAppendedPath(ContentProviderContract.cachedUri, "users");
			}
			return cachedUri;
		}
		public static String getDirType(Context context) {
			if (cachedDirType == null) {
				// For authority "a.b" this is "vnd.android.cursor.dir/vnd.a.b.users"; the item
				// type differs only in its "item" prefix.
				cachedDirType = "vnd.android.cursor.dir/vnd." + getAuthority(context) + ".users";
			}
			return cachedDirType;
		}
		public static String getItemType(Context context) {
			if (cachedItemType == null) {
				cachedItemType = "vnd.android.cursor.item/vnd." + getAuthority(context) + ".users";
			}
			return cachedItemType;
		}		
	}
	public static final class TemplatesColumns implements BaseColumns {
		private static Uri cachedUri;
		private static String cachedDirType;
		private static String cachedItemType;
		/**
		 * Same names as the templates table, but here template comes sixth, while the CREATE TABLE
		 * statement puts it last; reading a cursor by position must follow the projection actually
		 * passed.
		 */
		public static final String[] columns = {
				BaseColumns._ID,
				"uuid",
				"uuid_user",
				"biometric_location",
				"biometric_modality",
				"template",
				"type",
				"format",
				"source"
		};
		public static Uri getUri(Context context) {
			if (cachedUri == null) {
				if (ContentProviderContract.cachedUri == null) {
					ContentProviderContract.cachedUri = Uri.parse("content://" + getAuthority(context));
				}
				cachedUri = Uri.withAppendedPath(ContentProviderContract.cachedUri, "templates");
			}
			return cachedUri;
		}
		public static String getDirType(Context context) {
			if (cachedDirType == null) {
				cachedDirType = "vnd.android.cursor.dir/vnd." + getAuthority(context) + ".templates";
			}
			return cachedDirType;
		}
		public static String getItemType(Context context) {
			if (cachedItemType == null) {
				cachedItemType = "vnd.android.cursor.item/vnd." + getAuthority(context) + ".templates";
			}
			return cachedItemType;
		}
	}
}

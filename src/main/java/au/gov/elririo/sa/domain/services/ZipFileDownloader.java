package au.gov.elririo.sa.domain.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import au.gov.elririo.sa.domain.interfaces.IEventService;
import au.gov.elririo.sa.infrastructure.RestHandler;

import net.hockeyapp.android.utils.HockeyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the zipped full event list and unzips it into the app's files/Downloads folder, where
 * EventsPresenter reads events_full.json.
 */
public class ZipFileDownloader
{
	private Context _context;
	private IEventService _eventService;

	public ZipFileDownloader(Context context, String apiUrl)
	{
		_context = context;
		_eventService = new RestHandler(context).getInstance(apiUrl, IEventService.class);
	}

	/**
	 * The body is read and unzipped on a background thread; onDownloaded then runs on the main
	 * thread. A failed download or unzip is logged, keeps the earlier file and skips onDownloaded.
	 */
	public void initDownload(final Runnable onDownloaded)
	{
		_eventService.downloadZip().enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
			{
				if (!response.isSuccessful())
				{
					HockeyLog.error("Events download failed: HTTP " + response.code());
					return;
				}
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							unzip(response.body().byteStream(), new File(_context.getFilesDir(), "Downloads"));
							new Handler(Looper.getMainLooper()).post(onDownloaded);
						}
						catch (IOException e)
						{
							HockeyLog.error(e.getMessage(), e);
						}
					}
				}).start();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				HockeyLog.error(t.getMessage(), t);
			}
		});
	}

	/**
	 * Each file of the zip goes into the folder under its own name (any path in the zip is
	 * dropped), through a temporary file, so a reader never sees a half-written one.
	 */
	private void unzip(InputStream inputStream, File folder) throws IOException
	{
		folder.mkdirs();
		try (ZipInputStream zipInputStream = new ZipInputStream(inputStream))
		{
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zipInputStream.getNextEntry()) != null)
			{
				if (entry.isDirectory())
					continue;
				File temporary = File.createTempFile("download", ".tmp", folder);
				try (OutputStream outputStream = new FileOutputStream(temporary))
				{
					int read;
					while ((read = zipInputStream.read(buffer)) != -1)
						outputStream.write(buffer, 0, read);
				}
				if (!temporary.renameTo(new File(folder, new File(entry.getName()).getName())))
					throw new IOException("Cannot write " + entry.getName());
			}
		}
	}
}

/*
 * Wallpaper tab that lists the video wallpapers from the static Wallpapers.wallpapers list in a
 * grid. A tap applies a wallpaper whose file already sits in the external Pictures folder, or
 * warns when offline. Otherwise it downloads the file there in an AsyncTask with a progress dialog
 * and applies it when done. On Android M and later this first needs the storage write permission.
 * Applying stores the file name under WALLPAPER and opens the live wallpaper screen for
 * VideoWallpaperService. Becoming visible loads an interstitial that shows as soon as it loads,
 * and swipe-to-refresh rebinds the list.
 */
package com.studio.champion.notch.ui.tabs;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.studio.champion.notch.R;
import com.studio.champion.notch.VideoWallpaperService;
import com.studio.champion.notch.adapter.WallpaperAdapter;
import com.studio.champion.notch.model.WallpaperItem;
import com.studio.champion.notch.model.Wallpapers;
import com.studio.champion.notch.overlay.OverlayUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class WallpaperFragment extends Fragment {

    RecyclerView wallpaperRecycler;
    private List<WallpaperItem> wallpapers;
    ProgressDialog downloadDialog;
    private WallpaperAdapter wallpaperAdapter;
    SwipeRefreshLayout swipeRefresh;
    private InterstitialAd interstitialAd;

    public WallpaperFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        wallpaperRecycler = rootView.findViewById(R.id.my_recycler_view);
        wallpaperRecycler.setHasFixedSize(true);
        Context context = getContext();
        // Aims for about 180 dp per column; see computeColumnCount.
        int numberOfColumns = computeColumnCount(context, 180);
        wallpaperRecycler.setLayoutManager(new GridLayoutManager(context, numberOfColumns));
        // The grid and isWallpaperDownloaded both index this list by the id the adapter reports.
        wallpapers = Wallpapers.wallpapers;
        wallpaperAdapter = new WallpaperAdapter(wallpapers, new WallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onClick(int id) {
                // Before Android M storage permission is granted at install, so the else branch
                // skips the runtime check but follows the same apply, offline, download order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        // A file already on disk is applied even when offline; only missing files
                        // need the network.
                        if (isWallpaperDownloaded(id)) {
                            applyWallpaper(wallpapers.get(id).getFileName());
                        } else if (!isNetworkAvailable(context)) {
                            showOfflineSnackbar();
                        } else {
                            // The task takes the video URL as its first argument and the file name
                            // as its second.
                            new WallpaperDownloadTask().execute(wallpapers.get(id).getVideoUrl(), wallpapers.get(id).getFileName());
                        }
                    } else {
                        // permission not granted yet, request
                        requestStoragePermission();
                    }
                } else {
                    if (isWallpaperDownloaded(id)) {
                        applyWallpaper(wallpapers.get(id).getFileName());
                    } else if (!isNetworkAvailable(context)) {
                        showOfflineSnackbar();
                    } else {
                        new WallpaperDownloadTask().execute(wallpapers.get(id).getVideoUrl(), wallpapers.get(id).getFileName());
                    }
                }

            }
        }, context);
        wallpaperRecycler.setAdapter(wallpaperAdapter);

        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, so only the reload runs.
                reloadWallpapers();
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, loads a fresh interstitial and warns if offline. The offline check
        // is skipped when getContext() returns null.
        if (isVisibleToUser) {
            loadInterstitialAd();
            Context context = getContext();
            if (context != null && !isNetworkAvailable(context)) {
                showOfflineSnackbar();
            }
        }
    }

    private class WallpaperDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The target is Pictures under external storage, named after the wallpaper; the
            // directory is created first when absent.
            String fileLocation = Environment.getExternalStorageDirectory().toString() + "/Pictures/" + strings[1];
            try {
                File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures");
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                URL url = new URL(strings[0]);
                // This connection only supplies the content length; the bytes are read from a
                // separate stream that url.openStream() opens below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length, and in that case no
                // progress is published.
                int fileLength = connection.getContentLength();
                // download the file; both streams are closed however the loop ends
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(fileLocation)) {
                    // Copies in 1 KB chunks through an 8 KB buffered stream; each pass writes only
                    // the count actually read.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow on large files. For
                        // example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                        total += count;
                        // writing data to file
                        output.write(data, 0, count);
                        // publishing the progress, when the server gave the length
                        if (fileLength > 0)
                            publishProgress(String.valueOf((int) (total * 100 / fileLength)));
                    }
                    // flushing output
                    output.flush();
                }
            } catch (Exception e) {
                // A failed download leaves no partial file to be taken as downloaded later.
                new File(fileLocation).delete();
                return null;
            }
            // On success the file name is returned so onPostExecute can apply it.
            return strings[1];
        }

        @Override
        protected void onPostExecute(String fileName) {
            // Runs on the main thread after the background work, so the dialog created in
            // onPreExecute can be dismissed here. A failed download (null) is not applied.
            downloadDialog.dismiss();
            if (fileName != null) {
                applyWallpaper(fileName);
            } else {
                Toast.makeText(getContext(), "Download failed, please try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the whole-number percentage string produced in doInBackground.
            downloadDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts, so onProgressUpdate
            // always finds it.
            downloadDialog = new ProgressDialog(getContext(), R.style.MyDialogTheme);
            downloadDialog.setTitle("Downloading");
            downloadDialog.setMessage("Downloading Wallpaper, Please Wait!");
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }
    }

    private void showOfflineSnackbar() {
        // Anchored to the activity's content view, so it needs the fragment attached; the REFRESH
        // action calls refreshWallpapers.
        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(android.R.id.content), "OOPS!!! No Internet :(", Snackbar.LENGTH_LONG);
        snackbar.setAction("REFRESH", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshWallpapers();
            }
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.blackAccent));
        snackbar.show();
    }

    public void refreshWallpapers() {

        // swipeRefresh is null until onCreateView has run. After that, the spinner is shown by
        // hand before the same reload a swipe triggers.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            reloadWallpapers();
        }
    }

    private void reloadWallpapers() {
        if (wallpaperAdapter != null) {
            // The same static list is rebound, so this redraws the grid rather than fetching
            // anything new.
            wallpaperAdapter.setItems(wallpapers);
            wallpaperAdapter.notifyDataSetChanged();
        }
        // The spinner is cleared after a fixed 1000 ms on the main looper, whether or not anything
        // changed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

            }
        }, 1000);

    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    private void requestStoragePermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When Android says a rationale should be shown, only a toast appears and no request is
        // made; otherwise the permission is requested with request code 1.
        if (shouldProvideRationale) {
            Toast.makeText(getContext(), "Write External Storage permission is required to store images." +
                    " Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 1 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }


    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    private boolean isWallpaperDownloaded(int id) {
        String fileName = wallpapers.get(id).getFileName();
        // Environment.DIRECTORY_PICTURES is "Pictures", so this is the same path the download task
        // writes to.
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/" + fileName;
        File file = new File(path);
        return file.exists();
    }

    private void applyWallpaper(String fileName) {

        try {
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getContext().getApplicationContext());

            // The current wallpaper is cleared first; an IOException is only logged, and applying
            // continues.
            myWallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        try {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The component is built from the service class's own package and canonical name, so
            // moving or renaming the class needs no change here.
            String packageName = VideoWallpaperService.class.getPackage().getName();
            String canonicalName = VideoWallpaperService.class.getCanonicalName();
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(packageName, canonicalName));
            // The file name is stored under WALLPAPER before the activity starts, and again in the
            // fallback, so it is saved whichever screen opens.
            OverlayUtils.saveString("WALLPAPER", fileName, getContext().getApplicationContext());
            startActivity(intent);
        } catch (Exception ex) {
            try {
                OverlayUtils.saveString("WALLPAPER", fileName, getContext().getApplicationContext());
                // Fallback when the direct change screen cannot start: the generic live wallpaper
                // chooser opens in a new task, and if that also fails, a toast is shown.
                intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Toast.makeText(getContext(), "Live wallpaper is not supported in your device.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadInterstitialAd() {
        Context context = getContext();
        if (context != null) {
            // A new interstitial is created each time the tab becomes visible; the listener shows
            // it as soon as it has loaded.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(getResources().getString(R.string.live_wallpaper_interstitial_ads));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
        }
    }

    public static int computeColumnCount(Context context, float smallestWidth) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Width in dp divided by the column width, rounded to nearest. Example: 1080 px at density
        // 2.625 is about 411 dp; 411 / 180 = 2.29, plus 0.5 gives 2.79, which truncates to 2
        // columns.
        float screenWidth = metrics.widthPixels / metrics.density;
        return (int) ((screenWidth / smallestWidth) + 0.5);
    }


}

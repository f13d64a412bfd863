package com.evrabex.photo.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Scanner;

import app.cut.fragments.StickerShopFragment2;
import frm.sweet.snap.live.filter.face.camera.filters.R;
import photo.editor.common.collage.task.AsyncTaskBase;
import studio.photo.core.feature.common.util.AppState;

/**
 * The collage's online sticker shop: lists the packs the server offers (packs.txt, a pack a line:
 * its name, then its pictures, which the server holds under packs/<pack>/). A tap on a pack not yet
 * downloaded downloads its pictures into files/collage_stickers/<pack>/ and answers RESULT_OK with
 * is_use_sticker (the pack) and is_download_completed; a tap on a downloaded pack answers with
 * is_use_sticker alone. A request that fails shows connection_error and the shop stays.
 */
public class ShopActivity extends AppCompatActivity {
    public ArrayList<String[]> packs = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.lst_shop_packs);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(packs.get(position)));
        new PackListTask().execute();
    }

    public void choose(String[] pack) {
        File dir = new File(new File(getFilesDir(), StickerShopFragment2.FILE_PACKS), pack[0]);
        if (dir.isDirectory()) {
            setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", pack[0]));
            finish();
        } else {
            new DownloadTask(dir).execute(pack);
        }
    }

    /** Reads the server's pack list; null when it can't be read. */
    public class PackListTask extends AsyncTaskBase<Void, Void, ArrayList<String[]>> {
        @Override
        public ArrayList<String[]> doInBackground(Void... params) {
            ArrayList<String[]> result = new ArrayList<>();
            try (Scanner in = new Scanner(AppState.connectionInfo.open("packs.txt"), "UTF-8")) {
                while (in.hasNextLine()) {
                    String line = in.nextLine().trim();
                    if (!line.isEmpty()) {
                        result.add(line.split("\\s+"));
                    }
                }
                return result;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(ArrayList<String[]> result) {
            if (result == null) {
                Toast.makeText(ShopActivity.this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return;
            }
            packs.addAll(result);
            for (String[] pack : result) {
                adapter.add(pack[0]);
            }
        }
    }

    /** Downloads a pack's pictures into dir; a failed download leaves no folder behind. */
    public class DownloadTask extends AsyncTaskBase<String, Void, Boolean> {
        public File dir;

        public DownloadTask(File dir) {
            this.dir = dir;
        }

        @Override
        public Boolean doInBackground(String... pack) {
            dir.mkdirs();
            byte[] buffer = new byte[8192];
            try {
                for (int i = 1; i < pack.length; i++) {
                    try (InputStream in = AppState.connectionInfo.open("packs/" + pack[0] + "/" + pack[i]);
                         OutputStream out = new FileOutputStream(new File(dir, pack[i]))) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                dir.delete();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean done) {
            if (!done) {
                Toast.makeText(ShopActivity.this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("is_use_sticker", dir.getName())
                    .putExtra("is_download_completed", true));
            finish();
        }
    }
}

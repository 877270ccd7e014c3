/*
 * Reads a JSON atlas description from the app's assets and turns it into an Atlas. loadAtlas reads
 * the whole asset into one string and takes meta.image as the image name. For each key under
 * frames, it calls parseFrame and then sets the frame's filename from the key with any image
 * extension cut off. Missing keys, values of the wrong type and malformed JSON all reach the
 * caller as JSONException.
 */
package com.solbelor.glengine3d.opengl.atlas;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlasLoader
{
    /**
     * Reads the rectangle from the nested "frame" object but reads "rotated" from the entry
     * itself. Each org.json getter throws JSONException if its key is absent or cannot be read as
     * the requested type.
     */
    private static AtlasFrame parseFrame(JSONObject frameObject)
            throws JSONException
    {
        JSONObject frameDataObject = frameObject.getJSONObject("frame");
        AtlasFrame frame = new AtlasFrame();
        frame.x = frameDataObject.getInt("x");
        frame.y = frameDataObject.getInt("y");
        frame.width = frameDataObject.getInt("w");
        frame.height = frameDataObject.getInt("h");
        frame.rotated = frameObject.getBoolean("rotated");

        return frame;
    }

    public static Atlas loadAtlas(Context context, String filename)
            throws IOException, JSONException
    {
        InputStream is = null;
        BufferedReader bf = null;

        // Read json data into String
        is = context.getAssets().open(filename);
        bf = new BufferedReader(new InputStreamReader(is));

        String line;
        StringBuffer buffer = new StringBuffer();
        // Lines are joined without separators because readLine strips line breaks; JSON does not
        // need them between tokens.
        while ((line = bf.readLine()) != null)
        {
            buffer.append(line);
        }
        String jsonData = buffer.toString();

        Atlas loadedAtlas = new Atlas();
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject meta = jsonObject.getJSONObject("meta");
        loadedAtlas.imageName = meta.getString("image");

        JSONObject frames = jsonObject.getJSONObject("frames");
        // Each key under frames names one frame, and its value must itself be an object or
        // getJSONObject throws.
        Iterator<String> it = frames.keys();
        while (it.hasNext())
        {
            String frameName = it.next();
            JSONObject frameObject = frames.getJSONObject(frameName);
            AtlasFrame frame = parseFrame(frameObject);

            if (frame != null)
            {
                // Only the first matching extension is cut, checked as png, then jpg, then gif,
                // and the cut is at its first occurrence: "hero.png" gives "hero", "a.png.bak"
                // gives "a", and "icon" is kept whole.
                if (frameName.contains(".png"))
                {
                    frame.filename = frameName.substring(0,
                            frameName.indexOf(".png"));
                } else if (frameName.contains(".jpg"))
                {
                    frame.filename = frameName.substring(0,
                            frameName.indexOf(".jpg"));
                } else if (frameName.contains(".gif"))
                {
                    frame.filename = frameName.substring(0,
                            frameName.indexOf(".gif"));
                } else
                {
                    frame.filename = frameName;
                }
                loadedAtlas.frames.add(frame);
            }
        }

        // Errors while closing are ignored so the parsed atlas is still returned.
        try
        {
            if (is != null)
            {
                is.close();
            }
        } catch (Exception e)
        {

        }

        try
        {
            if (bf != null)
            {
                bf.close();
            }
        } catch (Exception e)
        {

        }

        return loadedAtlas;
    }
}

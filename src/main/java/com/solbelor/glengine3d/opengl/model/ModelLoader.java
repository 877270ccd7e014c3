/*
 * Builds Model objects from assets that hold a Java-serialized ModelData. A lazily created shared
 * instance is reached through getInstance. loadModelData deserializes the asset and, on an I/O or
 * class error, logs it and returns null. loadModel pairs the data with a texture loaded through
 * TextureManager from an integer id and the app's Resources, while the WithTexture variants take a
 * ready Texture.
 */
package com.solbelor.glengine3d.opengl.model;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import com.solbelor.glengine3d.opengl.texture2.Texture;
import com.solbelor.glengine3d.opengl.texture2.TextureManager;

public class ModelLoader
{
	public static ModelLoader instance;

	/**
	 * Creates the shared instance only once; later calls leave it as is.
	 */
	public static void init()
	{
		if (instance == null)
		{
			instance = new ModelLoader();
		}
	}

	public static ModelLoader getInstance()
	{

		if (instance == null)
		{
			init();
		}
		return instance;
	}

	public ModelData loadModelData(final Context aContext, final String pMd2FileName)
	{
		ModelData data = null;
		ObjectInputStream ois;
		// The asset is closed after a failed read too.
		try (InputStream asset = aContext.getAssets().open(pMd2FileName))
		{

			ois = new ObjectInputStream(new BufferedInputStream(asset));

			// The cast throws ClassCastException, which is not caught here, if the asset holds
			// another type.
			data = (ModelData) ois.readObject();
			// Closing the object stream also closes the wrapped asset stream.
			ois.close();
		} catch (final IOException e)
		{
			Log.e("DataLoader", "IOException:" + e);
			e.printStackTrace();
		} catch (final ClassNotFoundException e)
		{
			Log.e("DataLoader", "ClassNotFoundException:" + e);
		}
		// Null when reading failed; loadModel passes it straight on to buildModel.
		return data;
	}

	public Model buildModel(final Context aContext, final ModelData pData, final int pTextureId)
	{
		return new Model(pData, TextureManager.getInstance().loadTexture(aContext.getResources(), pTextureId));

	}

	public Model loadModel(final Context aContext, final String pMd2FileName, final int pTextureId)
	{
		return buildModel(aContext, loadModelData(aContext, pMd2FileName), pTextureId);
	}

	public Model loadModelWithTexture(final Context aContext, final String pMd2FileName, final Texture pTexture)
	{
		ModelData data = null;
		ObjectInputStream ois;
		// The asset is closed after a failed read too.
		try (InputStream asset = aContext.getAssets().open(pMd2FileName))
		{

			ois = new ObjectInputStream(new BufferedInputStream(asset));

			data = (ModelData) ois.readObject();
			ois.close();
		} catch (final IOException e)
		{
			Log.e("DataLoader", "IOException:" + e);
			e.printStackTrace();
		} catch (final ClassNotFoundException e)
		{
			Log.e("DataLoader", "ClassNotFoundException:" + e);
		}
		// The Model is built even when reading failed, so data may be null here.
		return new Model(data, pTexture);
	}

	public Model buildModelWithTexture(final ModelData pData, final Texture pTexture)
	{
		return new Model(pData, pTexture);

	}

}

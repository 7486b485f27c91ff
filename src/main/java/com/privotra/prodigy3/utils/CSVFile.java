/*
 * Reads CSV assets into lists of rows with opencsv, each row a String array of its fields. An
 * instance opens its asset in the constructor and reads it later; the static forms open and read
 * in one step.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CSVFile {
    private InputStream inputStream;

    public CSVFile(Context context, String fileName) throws IOException {
        inputStream = context.getAssets().open(fileName);
    }

    /**
     * Reads the stream the constructor opened; readAll closes that stream, so each instance serves
     * a single read.
     */
    public ArrayList<String[]> readAll() {
        return readAll(inputStream);
    }
	
	public static ArrayList<String[]> readAll(Context context, String fileName) throws IOException {
		InputStream inputStream = context.getAssets().open(fileName);
        return readAll(inputStream);
    }

    /**
     * Collects rows until readNext returns null. On an IOException it prints the trace and returns
     * the rows read so far. On success it closes the caller's stream.
     */
    public static ArrayList<String[]> readAll(InputStream inputStream) {
        ArrayList<String[]> resultList = new ArrayList<String[]>();
        CSVReader reader = new CSVReader(new BufferedReader(new InputStreamReader(inputStream)));
        try {
            String[] nextLine = new String[0];
            do {
                nextLine = reader.readNext();
                if (nextLine != null) {
                    resultList.add(nextLine);
                }
            } while (nextLine != null);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultList;
    }
}

/*
 * Turns Wavefront OBJ assets into meshes: LoadMeshesFromOBJ has LoadDataFromOBJ fill two parallel
 * lists, one VertexData and one Material per usemtl group, then GenerateMeshes pairs them by
 * index. LoadDataFromOBJ reads the companion .mtl text into materials first, then scans the .obj
 * for vertex attributes and triangles, and finally flattens the indexed data into per-group float
 * arrays. LoadModel is a simpler path that ignores materials and returns one VertexData for the
 * whole file.
 */
package com.nornevik.user.iotanks;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class ModelLoader {
    /**
     * Callers get one Mesh per usemtl group in file order; the two local lists only carry
     * LoadDataFromOBJ's output into GenerateMeshes.
     */
    public static ArrayList<Mesh> LoadMeshesFromOBJ(Context c, String path) {
        ArrayList<VertexData> vertexData = new ArrayList<>();
        ArrayList<Material> materials = new ArrayList<>();
        LoadDataFromOBJ(c, path, vertexData, materials);
        ArrayList<Mesh> meshes = GenerateMeshes(vertexData, materials);
        return meshes;
    }

    /**
     * Pairs entry i of each list, so materials must hold at least as many entries as vertexData;
     * LoadDataFromOBJ keeps them equal by appending to both in the same step. Empty lists give an
     * empty result.
     */
    public static ArrayList<Mesh> GenerateMeshes(ArrayList<VertexData> vertexData,ArrayList<Material> materials) {
        ArrayList<Mesh> meshes = new ArrayList<>();
        for (int i = 0; i < vertexData.size();i++) {
            meshes.add(new Mesh(vertexData.get(i), materials.get(i)));
        }
        return meshes;
    }


    /**
     * Appends to both lists without clearing them. Materials are parsed before faces so the final
     * lookup can find each group's material by name.
     */
    public static void LoadDataFromOBJ(Context context, String path, ArrayList<VertexData> vertexData, ArrayList<Material> materials) {
        // read the .obj file and its .mtl file
        String objContent = Util.readAsset(path);
        // The .mtl path is the text before the first dot plus ".mtl", e.g. "models/tank.obj" gives
        // "models/tank.mtl".
        String mtlContent = Util.readAsset(path.split("\\.")[0] + ".mtl");

        //ArrayList of loaded materials
        ArrayList<Material> mats = new ArrayList<>();


        // data gathered from file
        int[] numFacesPerMaterial = new int[300];
        // Both arrays are indexed by usemtl group, one holding the group's material name and the
        // other its face count, so at most 300 groups fit.
        String[] faceMaterials = new String[300];
        // Indices are kept flat in file order, three per face, so entry n of each list describes
        // the same triangle corner.
        ArrayList<Integer> posIndices = new ArrayList<>();
        ArrayList<Integer> texIndices = new ArrayList<>();
        ArrayList<Integer> normIndices = new ArrayList<>();
        ArrayList<Vector3f> positions = new ArrayList<>();
        ArrayList<Vector3f> normals = new ArrayList<>();
        ArrayList<Vector2f> textureCoords = new ArrayList<>();

        StringReader matsStringReader = new StringReader(mtlContent);
        BufferedReader matsBufferedReader = new BufferedReader(matsStringReader);
        String line;
        boolean first = true;
        // matCount is the index of the material most recently opened by newmtl, so Kd, Ks, map_Kd
        // and d lines apply to it; it only grows from the second newmtl on, matching mats.size() -
        // 1.
        int matCount = 0;
        while  (true)
        {
            try {
                line = matsBufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            if (line == null) break;
            if (line.startsWith("newmtl ")) {
                String[] items = line.split(" ");
                String mtlName = items[1];
                if (!first) matCount++;
                mats.add(new Material(mtlName));
                first = false;
            } else if (line.startsWith("Kd ")) {
                String[] items = line.split(" ");
                Material pMat = mats.get(matCount);
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);


                // Diffuse is stored as RGBA with alpha 1 until a later d line overwrites w.
                pMat.addAttributes(new Material.AttributeVec4("diffuse",
                                new Vector4f(valX, valY, valZ, 1f)));
            } else if (line.startsWith("Ks ")) {
                String[] items = line.split(" ");
                Material pMat = mats.get(matCount);
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);
                Vector3f val = new Vector3f(valX, valY,valZ);
                pMat.addAttributes(new Material.AttributeVec3("specular",val));
            } else if (line.startsWith("map_Kd ")) {
                String[] items = line.split(" ");
                String name = items[1];
                Texture tex;
                // A name starting with C is taken as a Windows path: the last backslash-separated
                // part is kept and its extension dropped, so C:\art\tank.png gives tank; other
                // names just drop everything from the first dot.
                if (name.startsWith("C")) {  // starts with C
                    String[] pathParts = name.split("\\\\");
                    String[] nameParts = pathParts[pathParts.length - 1].split("\\.");
                    tex = new Texture(context, nameParts[0]);
                } else{
                    String[] nameParts = name.split("\\.");
                    tex = new Texture(context, nameParts[0]);
                }
                if (tex.loaded)
                    mats.get(matCount).addTexture(tex);
            } else if (line.startsWith("d ")) {
                String[] items = line.split(" ");
                // The dissolve value becomes the diffuse alpha, which relies on an earlier Kd line
                // of the same material having added diffuse.
                float val = Float.valueOf(items[1]);
                ((Material.AttributeVec4)mats.get(matCount).getAttribute("diffuse")).value.w = val;
            }
        }
        // parse vertices, texture coordinates, normals and faces
        StringReader stringReader = new StringReader(objContent);
        BufferedReader bufferedReader = new BufferedReader(stringReader);
        // currentMat is the usemtl group being filled; numMats is reused as that group's face
        // count, not a material count.
        int currentMat = 0;
        int numMats = 0;
        first = true;
        while (true) {
            try {
                line = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            if (line == null)
                break;
            if (line.startsWith("v ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);
                positions.add(new Vector3f(valX,valY,valZ));
            } else if (line.startsWith("vt ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                textureCoords.add(new Vector2f(valX,valY));
            } else if (line.startsWith("vn ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);
                normals.add(new Vector3f(valX,valY,valZ));
            } else if (line.startsWith("usemtl ")) {
                String[] items = line.split(" ");
                String matname = items[1];
                // Each usemtl after the first stores the finished group's face count before
                // advancing; the first only opens group 0.
                if (!first) {
                    numFacesPerMaterial[currentMat] = numMats;
                    currentMat++;
                }
                numMats = 0;
                faceMaterials[currentMat] = matname;
                first = false;
            } else if (line.startsWith("f ")) {
                // Only three vertex tokens are read, so each f line yields one triangle.
                numMats++;
                String[] items = line.split(" ");
                String[] vertex1 = items[1].split("/");
                String[] vertex2 = items[2].split("/");
                String[] vertex3 = items[3].split("/");
                posIndices.add( Integer.valueOf(vertex1[0]));
                posIndices.add( Integer.valueOf(vertex2[0]));
                posIndices.add( Integer.valueOf(vertex3[0]));

                // A corner such as 1//3 leaves an empty texture field; if any of the three is
                // empty, all three get -1 and their UVs stay zero when flattened.
                if (vertex1[1].length() > 0 && vertex2[1].length() > 0 && vertex3[1].length() > 0) {
                    texIndices.add(Integer.valueOf(vertex1[1]));
                    texIndices.add( Integer.valueOf(vertex2[1]));
                    texIndices.add( Integer.valueOf(vertex3[1]));
                } else {
                    texIndices.add(-1);
                    texIndices.add(-1);
                    texIndices.add(-1);
                }

                normIndices.add(Integer.valueOf(vertex1[2]));
                normIndices.add( Integer.valueOf(vertex2[2]));
                normIndices.add(Integer.valueOf(vertex3[2]));
            }
        }
        // The last group has no following usemtl, so its count is stored here; three usemtl lines
        // leave currentMat 2, making numMats 3.
        numFacesPerMaterial[currentMat] = numMats;
        numMats = currentMat + 1;
        Log.i("myTag", "finished scanning file");
        // o walks the flat index lists across all groups: faces of a group are contiguous, so
        // group i owns the next numFacesPerMaterial[i] * 3 corners.
        int o = 0;
        for (int i = 0; i < numMats; i++) {
            // A group of 2 faces has 6 corners: 18 position floats, 18 normal floats, 12 UV
            // floats.
            float[] tmpPos = new float[numFacesPerMaterial[i] * 3 * 3];
            float[] tmpNorm = new float[numFacesPerMaterial[i] * 3 * 3];
            float[] tmpUV = new float[numFacesPerMaterial[i] * 3 * 2];
            for (int j = 0; j < numFacesPerMaterial[i] * 3; j++) {
                    // OBJ indices start at 1, hence the - 1.
                    tmpPos[j * 3] = positions.get(posIndices.get(o) - 1).x;
                    tmpPos[j * 3 + 1] = positions.get(posIndices.get(o) - 1).y;
                    tmpPos[j * 3 + 2] = positions.get(posIndices.get(o) - 1).z;
                tmpNorm[j * 3] = normals.get(normIndices.get(o) - 1).x;
                tmpNorm[j * 3 + 1] = normals.get(normIndices.get(o) - 1).y;
                tmpNorm[j * 3 + 2] = normals.get(normIndices.get(o) - 1).z;

                if (texIndices.get(o) != -1) {
                    tmpUV[j * 2] = textureCoords.get(texIndices.get(o) - 1).x;
                    tmpUV[j * 2 + 1] = textureCoords.get(texIndices.get(o) - 1).y;
                }
                o++;
            }

            // find the material used by these faces
            int k;
            // Linear search by name; if nothing matches, k ends at mats.size() and mats.get(k)
            // throws, so every usemtl name must appear in the .mtl.
            for (k = 0; k < matCount + 1 && !mats.get(k).name.equals(faceMaterials[i]); k++) {}

            vertexData.add(new VertexData(tmpPos, tmpUV, tmpNorm));
            materials.add(mats.get(k));
        }
        Log.i("myTag", "finished creating meshes");

    }

    /**
     * Builds one VertexData of positions and texture coordinates for all faces; normals are parsed
     * but not used, and usemtl lines are ignored.
     */
    public static VertexData LoadModel(String path) {
        Log.i("myTag", "starting to read file");
        String objContent = Util.readAsset(path);
        Log.i("myTag", "finished reading file");
        ArrayList<Integer> posIndices = new ArrayList<>();
        ArrayList<Integer> texIndices = new ArrayList<>();
        ArrayList<Integer> normIndices = new ArrayList<>();
        ArrayList<Vector3f> positions = new ArrayList<>();
        ArrayList<Vector3f> normals = new ArrayList<>();
        ArrayList<Vector2f> textureCoords = new ArrayList<>();

        String line;
        StringReader stringReader = new StringReader(objContent);
        BufferedReader bufferedReader = new BufferedReader(stringReader);
        while  (true)
        {
            try {
                line = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            if (line == null) break;
            if (line.startsWith("v ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);
                positions.add(new Vector3f(valX,valY,valZ));
            } else if (line.startsWith("vt ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                textureCoords.add(new Vector2f(valX,valY));
            } else if (line.startsWith("vn ")) {
                String[] items = line.split(" ");
                float valX = Float.valueOf(items[1]);
                float valY = Float.valueOf(items[2]);
                float valZ = Float.valueOf(items[3]);
                normals.add(new Vector3f(valX,valY,valZ));
            } else if (line.startsWith("f ")) {
                String[] items = line.split(" ");
                String[] vertex1 = items[1].split("/");
                String[] vertex2 = items[2].split("/");
                String[] vertex3 = items[3].split("/");
                posIndices.add( Integer.valueOf(vertex1[0]));
                posIndices.add( Integer.valueOf(vertex2[0]));
                posIndices.add( Integer.valueOf(vertex3[0]));

                // Texture indices are required here: an empty field as in 1//3 makes
                // Integer.valueOf throw.
                texIndices.add(Integer.valueOf(vertex1[1]));
                texIndices.add( Integer.valueOf(vertex2[1]));
                texIndices.add( Integer.valueOf(vertex3[1]));

                normIndices.add(Integer.valueOf(vertex1[2]));
                normIndices.add( Integer.valueOf(vertex2[2]));
                normIndices.add(Integer.valueOf(vertex3[2]));
            }
        }
        Log.i("myTag", "finished scanning file");
        // Each corner gives 3 position floats and 2 UV floats; 4 faces make 12 corners, so 36 and
        // 24 floats.
        float[] pos = new float[posIndices.size() * 3];
        float[] tex = new float[texIndices.size() * 2];

        for (int i = 0; i < posIndices.size(); i++) {
            pos[i * 3] = positions.get(posIndices.get(i) - 1).x;
            pos[i * 3 + 1] = positions.get(posIndices.get(i) - 1).y;
            pos[i * 3 + 2] = positions.get(posIndices.get(i) - 1).z;
        }

        for (int i = 0; i < texIndices.size(); i++) {
            tex[i * 2] = textureCoords.get(texIndices.get(i) - 1).x;
            tex[i * 2 + 1] = textureCoords.get(texIndices.get(i) - 1).y;
        }


        return new VertexData(pos, tex);
    }
}

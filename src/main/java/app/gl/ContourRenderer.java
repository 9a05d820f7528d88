/*
 * Geometry is written one float at a time through the add methods. Each stream fills its current
 * buffer up to verticesPerBuffer floats and then moves on to the next one. The rewind methods
 * reset the write positions so the same buffers can be refilled. The constructor and addTextureSet
 * take buffers from the front of the shared AppSettings.attributes pool, and releaseBuffers puts
 * them back at its end. draw binds each filled buffer in turn and issues one glDrawArrays per
 * buffer.
 */
package app.gl;

import java.nio.FloatBuffer;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import app.core.AppSettings;

/**
 * Holds geometry as a chain of direct float buffers borrowed from
 * AppSettings.attributes and draws it with client-side vertex arrays. Counts are in
 * floats, three per vertex.
 */
public class ContourRenderer {
    /**
     * Compared in draw: MODE_TRIANGLES selects GL_TRIANGLES, and any other value selects GL_QUADS.
     */
    public static int MODE_QUADS=1;
    public static int MODE_TRIANGLES=0;
    /**
     * Attribute levels are 0 for vertices only, 1 for vertices and normals, and 2 for vertices,
     * normals and colours; the code tests attributes>0 and attributes==2.
     */
    public static int ATTRIB_NONE=0;
    public static int ATTRIB_NORMALS=1;
    public static int ATTRIB_COLOR=2;
    
    /**
     * Used as the index of the current colour buffer: addColor advances it and rewindColors resets
     * it.
     */
    private int vertexIndex=0;
    private int colorCount=0;
    private int []colorCounts;    
    
    private int mode=0;
    
    /**
     * Float limit per buffer before an add method moves on to the next buffer of its stream.
     */
    private int verticesPerBuffer=AppSettings.bufferBytes;      
    
    
    private int normalBufferIndex=0;
    private int normalCount=0;    
    private int []normalCounts;
    
    /**
     * Number of buffers in each stream, which is the same for vertices, normals, colours and every
     * texture set.
     */
    private int buffersPerList=1;
    
    private int texBufferIndex=0;
    private int texCount=0;    
    private int []texCounts;      
    
    /**
     * A value of -1 means no texture coordinates are drawn; otherwise it is an index into
     * bufferSets.
     */
    private int textureIndex=-1;
    
    private FloatBuffer[] colorBuffers;
    private FloatBuffer[] normalBuffers;
    private FloatBuffer[] texBuffers;
    
    /**
     * bufferSets holds one FloatBuffer[] per texture set, and countSets holds a parallel int[] of
     * float counts per buffer.
     */
    private Vector bufferSets=new Vector();
    private Vector countSets=new Vector();
    
    private FloatBuffer[] vertexBuffers;
    private int attributes=0;  
    
    private int vertexBufferIndex=0;
    private int vertexCount=0;    
    private int[] vertexCounts;    
    
    /**
     * Set to false when the pool cannot supply enough buffers. The buffer arrays then stay null,
     * so draw returns at once.
     */
    public boolean allocated=true; 
    
    public ContourRenderer(int vcount, int atts, int m) {
        attributes=atts;
        mode=m;
        verticesPerBuffer=AppSettings.bufferBytes;
        // For example, vcount 1000 with verticesPerBuffer 400 gives 3 buffers; an exact multiple
        // such as 800 also gives 3.
        buffersPerList=(vcount/verticesPerBuffer)+1;
        
        // Total pool buffers needed, one per buffer per stream; for example 3 per list with
        // attributes 2 gives 9.
        int abc=buffersPerList;
        if (attributes>0) {abc+=buffersPerList;}
        if (attributes==2) {abc+=buffersPerList;}
        
        if (!AppSettings.canAllocate(abc)) {
            allocated=false;
            return;
        }
        
        // Only the shortfall between the need and what the pool already holds is allocated.
        if ((abc-AppSettings.attributes.size())>0){
            AppSettings.allocateBuffers(abc-AppSettings.attributes.size());
        }
        
        vertexBuffers=new FloatBuffer[buffersPerList];
        vertexCounts=new int[buffersPerList];
        
        if (attributes>0) {
            normalBuffers=new FloatBuffer[buffersPerList];
            normalCounts=new int[buffersPerList];
        }
        
        if (attributes==2) {
            colorBuffers=new FloatBuffer[buffersPerList];
            colorCounts=new int[buffersPerList];
        }
        
        
        // For each index, buffers are taken from the pool front in vertex, normal, colour order
        // and rewound so writing starts at position 0.
        for(int i=0; i<buffersPerList; i++) {
            vertexBuffers[i]=(FloatBuffer)AppSettings.attributes.get(0);
            AppSettings.attributes.removeElementAt(0);
            vertexBuffers[i].rewind();
            
            if (attributes>0) {
                normalBuffers[i]=(FloatBuffer)AppSettings.attributes.get(0);
                AppSettings.attributes.removeElementAt(0);
                normalBuffers[i].rewind();
            }
            
            if (attributes==2) {
                colorBuffers[i]=(FloatBuffer)AppSettings.attributes.get(0);
                AppSettings.attributes.removeElementAt(0);
                colorBuffers[i].rewind();
            }
        }
    }
    
    public void setTextureIndex(int index) {
        textureIndex=index;
    }
    
    /**
     * Takes buffersPerList more pool buffers for a new texture-coordinate set and returns its
     * index in bufferSets, or -1 if the pool could not be grown. The shared texBufferIndex and
     * texCount restart at zero for the new set.
     */
    public int addTextureSet() {
        boolean allo=true;
        
        if (buffersPerList>AppSettings.attributes.size()){
            allo=AppSettings.allocateBuffers(buffersPerList-AppSettings.attributes.size());   
        }
        
        if (!allo) {
            return -1;
        }        
        
        FloatBuffer[] nb=new FloatBuffer[buffersPerList];
        int []cn=new int[buffersPerList];
        
        for(int i=0; i<buffersPerList; i++) {
            nb[i]=(FloatBuffer)AppSettings.attributes.get(0);
            AppSettings.attributes.removeElementAt(0);
            nb[i].rewind();
        }        
        
        bufferSets.add(nb);
        countSets.add(cn);
        
        texBufferIndex=0;
        texCount=0;
        
        return bufferSets.size()-1;        
    }
    
    /**
     * Returns each vertex, normal, colour and texture buffer to the end of AppSettings.attributes
     * and drops the references; after this, draw returns at once.
     */
    public void releaseBuffers() {
        if (vertexBuffers!=null) {
            for(int i=0; i<vertexBuffers.length; i++) {
                AppSettings.attributes.add(vertexBuffers[i]);
                vertexBuffers[i]=null;

                if (attributes>0) {
                    AppSettings.attributes.add(normalBuffers[i]);
                    normalBuffers[i]=null;
                }

                if (attributes==2) {
                    AppSettings.attributes.add(colorBuffers[i]);
                    colorBuffers[i]=null;
                }         
            }
        }
        
        for(int i=0; i<bufferSets.size(); i++) {
            FloatBuffer[] tb=(FloatBuffer[])bufferSets.get(i);
            for(int j=0; j<tb.length; j++) {
                AppSettings.attributes.add(tb[j]);
            }
        }
        bufferSets.clear();
        countSets.clear();
        
        vertexBuffers=null;
        normalBuffers=null;
        colorBuffers=null;
        texBuffers=null;
        
        normalCounts=null;
        texCounts=null;
        colorCounts=null;
        vertexCounts=null;
    }    
    
    /**
     * Shader selection happens only while AppSettings.confirmExit is set. A null name selects
     * program 0, and other names go through ShaderLoader.
     */
    public void draw(GL gl, GLU glu, String name) {
        int i;
        if (vertexBuffers==null) {return;}
        
        if (AppSettings.confirmExit) {  
            if (name!=null) {
                gl.glUseProgram(ShaderLoader.getShaderProgram(gl,glu,name));
            } else {
                gl.glUseProgram(0);
            }
        }
        
        
        if (attributes==2) {
            gl.glEnable(GL.GL_COLOR_MATERIAL);
        }        
        
        
        // One client array is enabled per stream in use and disabled again after the loop, so no
        // array state is left on for later drawing.
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        
        if (attributes>0) {
            gl.glEnableClientState(GL.GL_NORMAL_ARRAY); 
        }
        
        if (attributes==2) {
            gl.glEnableClientState(GL.GL_COLOR_ARRAY); 
        }      
        
        if (textureIndex>-1) {
            gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
        } 
        
        
        for(i=0; i<vertexBuffers.length; i++) {
            // Buffers fill in order, so the first buffer with a zero vertex count marks the end of
            // the data.
            if (vertexCounts[i]==0) {break;}
                        
            gl.glVertexPointer(3,GL.GL_FLOAT,0,vertexBuffers[i]);
            
            if (attributes>0) {
                // Normals and colours are drawn with the vertex count of the same buffer index, so
                // those streams must be filled in step with the vertices.
                gl.glNormalPointer(GL.GL_FLOAT,0,normalBuffers[i]);
            }
            
            if (attributes==2) {
                gl.glColorPointer(3,GL.GL_FLOAT,0,colorBuffers[i]);
            }  
            
            if (textureIndex>-1) {
                // Texture coordinates come from buffer i of the set chosen with setTextureIndex.
                gl.glTexCoordPointer(2,GL.GL_FLOAT,0, ((FloatBuffer[])bufferSets.get(textureIndex))[i] );
            }          
            
            
            if (mode==MODE_TRIANGLES) {
                // Counts are in floats, so dividing by 3 gives vertices; for example 900 floats
                // draw 300 vertices, which is 100 triangles or 75 quads.
                gl.glDrawArrays(GL.GL_TRIANGLES, 0, vertexCounts[i]/3);
            } else {
                gl.glDrawArrays(GL.GL_QUADS, 0, vertexCounts[i]/3);
            } 
        }
        
        
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        
        if (attributes>0) {
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY); 
        }
        
        if (attributes==2) {
            gl.glDisableClientState(GL.GL_COLOR_ARRAY); 
        }  
        
        if (textureIndex>-1) {
            gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
        } 
        
        // Disabled on every call, whether or not attributes enabled it above.
        gl.glDisable(GL.GL_COLOR_MATERIAL);
    }
    
    /**
     * Appends one colour float. When the current buffer already holds verticesPerBuffer floats,
     * writing moves to the next colour buffer and its count starts again at 1.
     */
    public void addColor(float c) {
        if (colorCount>=verticesPerBuffer) {vertexIndex++; colorCount=0;}
        colorBuffers[vertexIndex].put(c);
        colorCount++;
        colorCounts[vertexIndex]=colorCount;
    }
    
    public void addNormal(float c) {
        if (normalCount>=verticesPerBuffer) {normalBufferIndex++; normalCount=0;}

        normalBuffers[normalBufferIndex].put(c);
        normalCount++;
        normalCounts[normalBufferIndex]=normalCount;
    }
    
    /**
     * bufs selects the texture set. Each buffer holds verticesPerBuffer/3*2 floats, two per
     * vertex, and the division is done first: 900 gives 600, while 1000 gives 333*2=666.
     */
    public void addTexCoord(float c, int bufs) {
        texCounts=(int[])countSets.get(bufs);
        texBuffers=((FloatBuffer[])bufferSets.get(bufs));
        
        if (texCount>=verticesPerBuffer/3*2) {texBufferIndex++; texCount=0;}

        texBuffers[texBufferIndex].put(c);
        texCount++;
        texCounts[texBufferIndex]=texCount;
    }    
    
    /**
     * X is reduced by AppSettings.offsetZ, Y by offsetX and Z by offsetY. All three share
     * vertexCount, so calling them in X, Y, Z order puts each vertex in three consecutive floats.
     */
    public void addVertexX(double c) {
        if (vertexCount>=verticesPerBuffer) {vertexBufferIndex++; vertexCount=0;}
        
        vertexBuffers[vertexBufferIndex].put((float)(c-AppSettings.offsetZ));
        vertexCount++;
        vertexCounts[vertexBufferIndex]=vertexCount;
    }
    
    public void addVertexY(double c) {
        if (vertexCount>=verticesPerBuffer) {vertexBufferIndex++; vertexCount=0;}

        vertexBuffers[vertexBufferIndex].put((float)(c-AppSettings.offsetX));
        vertexCount++;
        vertexCounts[vertexBufferIndex]=vertexCount;
    }
    
    public void addVertexZ(double c) {
        if (vertexCount>=verticesPerBuffer) {vertexBufferIndex++; vertexCount=0;}

        vertexBuffers[vertexBufferIndex].put((float)(c-AppSettings.offsetY));
        vertexCount++;
        vertexCounts[vertexBufferIndex]=vertexCount;
    }  
    
    /**
     * Resets the write position of each stream in use; the per-buffer count arrays keep their
     * values until new floats overwrite them.
     */
    public void rewindAll() {
        rewindVertices();
        if (attributes>0) {rewindNormals();}
        if (attributes==2) {rewindColors();}
        if (textureIndex>-1) {rewindTexCoords();}
    }
    
    public void rewindColors() {
        int i;
        for(i=0; i<colorBuffers.length; i++) {
            colorBuffers[i].rewind();
        }
        vertexIndex=0;
        colorCount=0;
    }
    
    public void rewindNormals() {
        int i;
        for(i=0; i<normalBuffers.length; i++) {
            normalBuffers[i].rewind();
        }
        normalBufferIndex=0;
        normalCount=0;
    }
    
    /**
     * Rewinds every buffer of every texture set, leaving texBuffers pointing at the last set.
     */
    public void rewindTexCoords() {
        int i, j;
        
        for(i=0; i<bufferSets.size(); i++) {
            texBuffers=((FloatBuffer[])bufferSets.get(i));
            for(j=0; j<texBuffers.length; j++) {
                texBuffers[j].rewind();
            }
            texBufferIndex=0;
            texCount=0;
        }
    }    
            
    
    public void rewindVertices() {
        int i;
        for(i=0; i<vertexBuffers.length; i++) {
            vertexBuffers[i].rewind();
        }
        vertexBufferIndex=0;
        vertexCount=0;
    }
}

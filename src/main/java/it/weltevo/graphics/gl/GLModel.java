package it.weltevo.graphics.gl;

import java.nio.FloatBuffer;

/**
 * La classe GLModel contiene tutti i dati necessari a memorizzare un oggetto in memoria e render  oggetto sullo schermo.
 *
 */
public class GLModel {
	/**
	 * ID dell'oggetto.
	 */
	public int id;
	/**
	 * Puntatore al buffer dove viene memorizzato l'oggetto.
	 */
	public FloatBuffer vertexBuffer; 
	/**
	 * Puntatore al buffer dove viene memorizzata la normale dell'oggetto.
	 */
	public FloatBuffer normalBuffer; 
	/**
	 * Puntatore al buffer dove viene memorizzata la texture dell'oggetto.
	 */
	public FloatBuffer textureBuffer; 
	/**
	 * Numero di vertici dell'oggetto.
	 */
	public int numVerts; 
}

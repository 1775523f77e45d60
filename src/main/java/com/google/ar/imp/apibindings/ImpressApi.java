package com.google.ar.imp.apibindings;

import android.view.Surface;

import androidx.annotation.IntDef;

import com.google.ar.imp.view.View;
import com.google.common.util.concurrent.ListenableFuture;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides access to Impress stereo surfaces, nodes and glTF models.
 * Enables client to set up stereo surfaces for displaying stereo images and videos.
 */
public interface ImpressApi {

  /** Indicates how the media should be displayed in 3D stereoscopic mode. */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({StereoMode.MONO, StereoMode.TOP_BOTTOM, StereoMode.SIDE_BY_SIDE})
  public @interface StereoMode {
    // These values are fixed ints checked only at compile time through IntDef; the annotation is
    // not kept at runtime, so setStereoModeForStereoSurface can still be passed any int.
    int MONO = 0;
    // Each eye's image takes one half of the frame, one half above the other.
    int TOP_BOTTOM = 1;
    // Each eye's image takes one half of the frame, the two halves placed left and right.
    int SIDE_BY_SIDE = 2;
  }

  /** Initializes ImpressApi with the View.
   * @param view A view in which the client wants to draw 3D content
   */
  void setup(View view);

  /**
   * Lifecycle callbacks for the View passed to setup; they are meant to be called alongside the
   * host's own resume and pause.
   */
  void onResume();
  void onPause();

  /**
   * Creates a Surface for video that is defined on a canvas in 3D space.
   *
   * @param entityId The entity id which defines the transform of the canvas.
   * @returns ID of the StereoSurface created.
   */
  int createStereoSurface(int entityId);

  /**
   * Retrieves a Surface to display the video in the StereoSurface.
   *
   * @param stereoSurfaceId ID of the StereoSurface.
   * @returns Surface instance to play video in.
   */
  Surface getSurfaceFromStereoSurface(int stereoSurfaceId);

  /**
   * Sets the 3D stereoscopic display mode of a StereoSurface.
   *
   * @param stereoSurfaceId The ID of the StereoSurface to set the mode for.
   * @param mode The 3D stereoscopic mode to use.
   */
  void setStereoModeForStereoSurface(int stereoSurfaceId, @ImpressApi.StereoMode int mode);

  /**
   * Sets the geometry of a StereoSurface to a sphere.
   *
   * @param stereo_surface_id The ID of the StereoSurface to update the shape for.
   * @param radius The size of the sphere.
   */
  void setStereoSurfaceEntityCanvasShapeSphere(int stereo_surface_id, float radius);

  /**
   * Sets the geometry of a StereoSurface to a hemisphere.
   *
   * @param stereo_surface_id The ID of the StereoSurface to update the shape for.
   * @param radius The radius of the hemisphere.
   */
  void setStereoSurfaceEntityCanvasShapeHemisphere(int stereo_surface_id, float radius);

  /**
   * Sets the geometry of a StereoSurface to a quad.
   *
   * @param stereo_surface_id The ID of the StereoSurface to update the shape for.
   * @param width The horizontal size of the canvas.
   * @param height The vertical size of the canvas.
   */
  void setStereoSurfaceEntityCanvasShapeQuad(int stereo_surface_id, float width, float height);

  /**
   * Returns an int id, which destroyImpressNode and setImpressNodeParent take as their id
   * arguments.
   */
  int createImpressNode();
  void destroyImpressNode(int id);
  /**
   * Both arguments are ids returned by createImpressNode.
   */
  void setImpressNodeParent(int id, int parentId);

  /**
   * Instantiate a Gltf model that has been loaded.
   *
   * @param id The id for the Gltf model to instantiate.
   * @return Returns a model instance id.
   */
  int instanceGltfModel(long id);

  /**
   * Instantiate a Gltf model that has been loaded.  Optional choice of whether user wants a
   * collider for raycasting.
   *
   * @param id The id for the Gltf model to instantiate.
   * @param use_collider If true, instantiate a collider body for raycasting
   * @return Returns a model instance id.
   */
  int instanceGltfModel(long id, boolean use_collider);

  /**
   * Set a model instance's collider to be enabled or disabled.
   */
  void setGltfModelColliderEnabled(int instance_id, boolean enabled);

  /**
   * Load a model asset and return its id.
   *
   * @param path The path to the model asset.
   * @return A future holding the id of the loaded model.
   */
  ListenableFuture<Long> loadGltfModel(String path);

  /**
   * Animate a model instance.  The animation_name must be one of the model's available
   * animations.
   *
   * @param instance_id The id of the model to animate.
   * @param animation_name The String name of the model animation to animate.
   * @param loop If true, loop this animation.
   * @return A future Void which tells you when the operation is finished.
   */
  ListenableFuture<Void> animateGltfModel(int instance_id, String animation_name, boolean loop);

  /**
   * Stop a Gltf model animation that is running.
   *
   * @param instance_id The id of the model to stop animation.
   */
  void stopGltfModelAnimation(int instance_id);

  /**
   * Takes the long id that loadGltfModel yields, not an int id from instanceGltfModel.
   */
  void releaseGltfModel(long id);

}

// plain shader: the interpolated vertex colour
void main()
{
	gl_FragColor = gl_Color;
}
